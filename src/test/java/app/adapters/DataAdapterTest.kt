/*
 * Robolectric tests that build DataAdapter view holders against a plain FrameLayout parent, bind
 * one row and read its title and subtitle TextViews. One test decodes the same bytes in every
 * DataFormat. The other checks the text of rows that have no data, and checks that long-press and
 * tap both hand the row's hex text to the adapter's callbacks.
 */
package app.adapters

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.belmevio.lightblueexplorer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** History rows of the characteristic screen: each DataFormat's text, the placeholder row, the row actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataAdapterTest {
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * Creates a fresh holder on each call and binds it at the given position, so each result
     * reflects only that row.
     */
    private fun rowTexts(adapter: DataAdapter, position: Int = 0): Pair<String, String> {
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, position)
        return holder.itemView.findViewById<TextView>(R.id.title)!!.text.toString() to
            holder.itemView.findViewById<TextView>(R.id.subtitle)!!.text.toString()
    }

    private fun titleIn(format: DataFormat, vararg bytes: Int): String {
        // Wraps the bytes in a one-row READ history; the Int varargs are narrowed with toByte, so
        // 0xFF becomes -1.
        val adapter = DataAdapter(listOf(HistoricData(bytes.map { it.toByte() }.toByteArray(), Date())), OperationType.READ, { Unit }, null)
        adapter.setDataFormat(format)
        return rowTexts(adapter).first
    }

    @Test
    fun formatsEachRowInTheChosenDataFormat() {
        // Bytes 01 FF read little-endian are 0xFF01, which is 65281 unsigned and 65281 - 65536 =
        // -255 signed; read big-endian they are 0x01FF = 511, and the lone byte 0xFE read signed
        // is -2.
        assertEquals("01 FF", titleIn(DataFormat.HEX, 0x01, 0xFF))
        assertEquals("hé", titleIn(DataFormat.UTF8_STRING, 0x68, 0xC3, 0xA9))
        assertEquals("0b0000000111111111", titleIn(DataFormat.BINARY, 0x01, 0xFF))
        assertEquals("65281", titleIn(DataFormat.UNSIGNED_LITTLE_ENDIAN, 0x01, 0xFF))
        assertEquals("-255", titleIn(DataFormat.SIGNED_LITTLE_ENDIAN, 0x01, 0xFF))
        assertEquals("511", titleIn(DataFormat.UNSIGNED_BIG_ENDIAN, 0x01, 0xFF))
        assertEquals("-2", titleIn(DataFormat.SIGNED_BIG_ENDIAN, 0xFE))
        // Eight bytes may not fit a signed long: shown as hex instead
        assertEquals("N/A (0x0102030405060708)", titleIn(DataFormat.UNSIGNED_BIG_ENDIAN, 1, 2, 3, 4, 5, 6, 7, 8))
    }

    @Test
    fun placeholderRowAndRowActions() {
        val ctx = parent.context
        // A row with neither bytes nor date is the placeholder, and its two texts depend on
        // whether the adapter is for READ or WRITE.
        val none = listOf(HistoricData(null, null))
        assertEquals(ctx.getString(R.string.no_value_read_recently) to ctx.getString(R.string.tap_on_option_to_begin),
            rowTexts(DataAdapter(none, OperationType.READ, { Unit }, null)))
        assertEquals(ctx.getString(R.string.no_value_written_recently) to ctx.getString(R.string.input_data_tap_write_button_to_begin),
            rowTexts(DataAdapter(none, OperationType.WRITE, { Unit }, null)))

        var longPressed: String? = null
        var tapped: String? = null
        val date = Date(0)
        val adapter = DataAdapter(listOf(HistoricData(byteArrayOf(0x0A, 0x1B), date), HistoricData(null, date)),
            OperationType.WRITE, { longPressed = it; Unit }, { tapped = it; Unit })
        // A row with a date but null bytes shows "<empty>" above the date's toString.
        assertEquals("<empty>" to date.toString(), rowTexts(adapter, 1))
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        holder.itemView.performLongClick()
        holder.itemView.performClick()
        assertEquals("0A 1B", longPressed)
        assertEquals("0A 1B", tapped)
    }
}
