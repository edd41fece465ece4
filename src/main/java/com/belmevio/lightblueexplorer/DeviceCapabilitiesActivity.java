/*
 * Fills a read-only screen with the device's Android release, model, manufacturer and Bluetooth LE
 * details. onCreate inflates the binding and sets up the toolbar before populateDeviceInfo runs,
 * because populateDeviceInfo writes straight into the binding's views.
 */
package com.belmevio.lightblueexplorer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.databinding.DeviceCapabilitiesBinding;

import app.ui.BaseActivity;

public final class DeviceCapabilitiesActivity extends BaseActivity {
  private DeviceCapabilitiesBinding binding;

  private void setupToolbar() {
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setTitle(R.string.device_capabilities_title);
    }

  }

  private void populateDeviceInfo() {
    this.binding.androidVersionView.setText(Build.VERSION.RELEASE);
    this.binding.modelView.setText(Build.MODEL);
    this.binding.manufacturerView.setText(Build.MANUFACTURER);
    // Each yes/no field shows a localized string resource instead of the boolean itself.
    boolean bleSupported = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    if (bleSupported) {
      this.binding.bleSupportedView.setText(this.getString(R.string.yes));
    } else {
      this.binding.bleSupportedView.setText(this.getString(R.string.no));
    }

    // The service is cast only after an instanceof check, so a null or unexpected service leaves
    // manager, and then adapter, null instead of throwing.
    Object service = this.getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothManager manager = service instanceof BluetoothManager ? (BluetoothManager) service : null;
    BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
    // PHY support can only be queried from API 26 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && adapter != null) {
      String le2MPhyText;
      if (adapter.isLe2MPhySupported()) {
        le2MPhyText = this.getString(R.string.yes);
      } else {
        le2MPhyText = this.getString(R.string.no);
      }

      this.binding.le2MPhyView.setText(le2MPhyText);
      String codedPhyText;
      if (adapter.isLeCodedPhySupported()) {
        codedPhyText = this.getString(R.string.yes);
      } else {
        codedPhyText = this.getString(R.string.no);
      }

      this.binding.codedPhyView.setText(codedPhyText);
    } else {
      // Reached below API 26 or when no adapter was found; for example, a device on API 25 with
      // working Bluetooth still shows "not available" for both PHY fields.
      this.binding.le2MPhyView.setText(this.getString(R.string.information_not_available));
      this.binding.codedPhyView.setText(this.getString(R.string.information_not_available));
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.binding = DeviceCapabilitiesBinding.inflate(this.getLayoutInflater());
    setContentView(this.binding.getRoot());
    this.setupToolbar();
    this.populateDeviceInfo();
  }
}
