/*
 * Shows each ListItem from the supplied list as a row with its title and subtitle. Count, items
 * and ids all come straight from the backing list, and getView builds a new row each time it is
 * called.
 */
package app.scan

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belmevio.lightblueexplorer.R

/**
 * Displays a list of items, each as a row with a title and a subtitle.
 */
class ListItemAdapter(context: Context, private val dataSource:ArrayList<ListItem>): BaseAdapter(){
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * The id is just the row's position, so it shifts when the list changes: the item at index 3
     * has id 3.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a fresh row and never reuses convertView. Passing false for attachToRoot leaves
     * adding the row to the AdapterView.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get view for row item
        val rowView = inflater.inflate(R.layout.list_item_subtitle, parent, false)

        // Get title and subtitle element
        val titleTextView = rowView.findViewById<View>(R.id.title_text) as TextView
        val subtitleTextView = rowView.findViewById<View>(R.id.subtitle_text) as TextView

        // getItem returns Any, so the cast restores the ListItem. The position must fall within 0
        // until getCount, or the list lookup throws.
        val item = getItem(position) as ListItem

        titleTextView.text = item.title
        subtitleTextView.text = item.subtitle

        return rowView
    }
}
