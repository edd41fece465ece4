/*
 * Binds one row of the scan results list: a ConstraintLayout root from row_ble_scan_result with
 * ten children covering the device name and address, the signal strength icon, RSSI text and
 * container, a logo, a chevron, a collapsed section, a properties table and a connect button.
 * inflate creates the row and calls bind, which finds each child by id in alphabetical order. bind
 * throws on the first missing child, otherwise returns a binding whose fields stay fixed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class ScanResultRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout child distinct from the root, though both share a type. Code that
   * needs the whole row should use getRoot, not this field.
   */
  @NonNull
  public final ConstraintLayout collapsedView;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView microchipLogo;

  @NonNull
  public final TableLayout propertiesTable;

  @NonNull
  public final ImageView scanResultChevron;

  @NonNull
  public final LinearLayout signalStrengthContainer;

  @NonNull
  public final ImageView signalStrengthIcon;

  @NonNull
  public final TextView signalStrengthRssi;

  private ScanResultRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout collapsedView, @NonNull Button connectButton,
      @NonNull TextView deviceAddress, @NonNull TextView deviceName,
      @NonNull ImageView microchipLogo, @NonNull TableLayout propertiesTable,
      @NonNull ImageView scanResultChevron, @NonNull LinearLayout signalStrengthContainer,
      @NonNull ImageView signalStrengthIcon, @NonNull TextView signalStrengthRssi) {
    this.rootView = rootView;
    this.collapsedView = collapsedView;
    this.connectButton = connectButton;
    this.deviceAddress = deviceAddress;
    this.deviceName = deviceName;
    this.microchipLogo = microchipLogo;
    this.propertiesTable = propertiesTable;
    this.scanResultChevron = scanResultChevron;
    this.signalStrengthContainer = signalStrengthContainer;
    this.signalStrengthIcon = signalStrengthIcon;
    this.signalStrengthRssi = signalStrengthRssi;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * For list rows, attachToParent is normally false, because the list itself adds the row. If it
   * is true, the parent must be non-null.
   */
  @NonNull
  public static ScanResultRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that the row's root gets layout params of the parent's kind.
    // Attaching is deferred to the check below.
    View root = inflater.inflate(R.layout.row_ble_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated row root that is a ConstraintLayout holding all ten ids. It is also
   * usable when a recycled row view is rebound to a new binding.
   */
  @NonNull
  public static ScanResultRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The alphabetical order decides which id is reported when several are missing. For example,
      // if both device_name and signal_strength_rssi are absent, only device_name appears in the
      // message.
      id = R.id.collapsed_view;
      ConstraintLayout collapsedView = ViewBindings.findChildViewById(rootView, id);
      if (collapsedView == null) {
        break missingId;
      }

      id = R.id.connect_button;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.device_address;
      TextView deviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.microchip_logo;
      ImageView microchipLogo = ViewBindings.findChildViewById(rootView, id);
      if (microchipLogo == null) {
        break missingId;
      }

      id = R.id.properties_table;
      TableLayout propertiesTable = ViewBindings.findChildViewById(rootView, id);
      if (propertiesTable == null) {
        break missingId;
      }

      id = R.id.scan_result_chevron;
      ImageView scanResultChevron = ViewBindings.findChildViewById(rootView, id);
      if (scanResultChevron == null) {
        break missingId;
      }

      id = R.id.signal_strength_container;
      LinearLayout signalStrengthContainer = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthContainer == null) {
        break missingId;
      }

      id = R.id.signal_strength_icon;
      ImageView signalStrengthIcon = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthIcon == null) {
        break missingId;
      }

      id = R.id.signal_strength_rssi;
      TextView signalStrengthRssi = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthRssi == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens after every lookup succeeds. A root of another type
      // throws ClassCastException here, not the missing-view NullPointerException.
      return new ScanResultRowBinding((ConstraintLayout) rootView, collapsedView, connectButton,
          deviceAddress, deviceName, microchipLogo, propertiesTable, scanResultChevron,
          signalStrengthContainer, signalStrengthIcon, signalStrengthRssi);
    }
    // getResourceName expands the failed id into package:id/entry form. It throws
    // Resources.NotFoundException itself if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
