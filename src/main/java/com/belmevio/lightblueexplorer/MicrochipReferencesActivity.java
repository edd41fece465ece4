/*
 * Lists a fixed set of seven hardware reference documents and opens the chosen one's address in
 * whatever app handles it. onCreate sets the layout, then the toolbar, then the list;
 * setupListView needs the layout in place because it finds the ListView by id. The up arrow is
 * handled in onOptionsItemSelected.
 */
package com.belmevio.lightblueexplorer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import app.scan.ListItem;
import app.scan.ListItemAdapter;

public final class MicrochipReferencesActivity extends AppCompatActivity {
  private ListView listView;

  /**
   * A new list is built on every call; each ListItem gets a title, a short label that is empty for
   * the user guide, and a web address.
   */
  private ArrayList<ListItem> buildReferenceList() {
    return CollectionsKt.arrayListOf(new ListItem[]{new ListItem("BLE Module Product Page", "RN4870", "https://www.microchip.com/wwwproducts/en/RN4870"), new ListItem("BLE Module User Guide", "", "http://ww1.microchip.com/downloads/en/DeviceDoc/RN4870-71-Bluetooth-Low-Energy-Module-User-Guide-DS50002466C.pdf"), new ListItem("Secure Element", "ATECC608A", "https://www.microchip.com/wwwproducts/en/ATECC608A"), new ListItem("Temperature Sensor", "MCP99844", "https://www.microchip.com/wwwproducts/en/MCP9844"), new ListItem("DC DC Converter", "MIC33050", "https://www.microchip.com/wwwproducts/en/MIC33050"), new ListItem("Accelerometer", "BMA253", "https://www.bosch-sensortec.com/bst/products/all_products/bma253"), new ListItem("4Mbit SuperFlash", "SST25PF040C", "https://www.microchip.com/wwwproducts/en/SST25PF040C")});
  }

  private void setupToolbar() {
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.microchip_ref_documentation);
      actionBar.setDisplayShowHomeEnabled(true);
    }

  }

  private void setupListView() {
    this.listView = (ListView) this.findViewById(R.id.references_list_view);
    ArrayList<ListItem> list = this.buildReferenceList();
    // Declared final so the click listener below can read items back from the same adapter by
    // position.
    final ListItemAdapter adapter = new ListItemAdapter(this, list);
    this.listView.setAdapter(adapter);

    // Each reference opens its document in an external viewer.
    this.listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              final AdapterView<?> parent,
              final View itemView,
              final int position,
              final long id
          ) {
            // The position indexes the adapter's list, so the cast returns the ListItem that
            // buildReferenceList put there.
            ListItem listItem = (ListItem) adapter.getItem(position);
            Intent browseIntent = new Intent(Intent.ACTION_VIEW);
            browseIntent.setData(
                Uri.parse(listItem.getUrl())
            );
            // The intent carries only the data URI, so any app registered for that URI can open
            // it, such as a browser for product pages or a PDF-capable app for the user guide.
            MicrochipReferencesActivity.this.startActivity(browseIntent);
          }
        }
    );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_microchip_references);
    this.setupToolbar();
    this.setupListView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled in setupToolbar acts like back; every other item goes to the
    // superclass.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
}
