/*
 * Gives typed access to the six TextViews of the activity_device_capabilities layout. Both inflate
 * overloads inflate the layout unattached, add it to the parent only when asked, and pass the root
 * to bind. bind looks up each view by id and throws on the first one absent. A binding exists only
 * after every lookup succeeded, so all its view fields are non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

/**
 * Binds activity_device_capabilities: the six value views under a ScrollView root.
 */
public final class DeviceCapabilitiesBinding {
  /**
   * bind casts the root to ScrollView, so a layout whose root is another view type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView androidVersionView;

  @NonNull
  public final TextView bleSupportedView;

  @NonNull
  public final TextView codedPhyView;

  @NonNull
  public final TextView le2MPhyView;

  @NonNull
  public final TextView manufacturerView;

  @NonNull
  public final TextView modelView;

  private DeviceCapabilitiesBinding(@NonNull ScrollView rootView,
      @NonNull TextView androidVersionView,
      @NonNull TextView bleSupportedView,
      @NonNull TextView codedPhyView,
      @NonNull TextView le2MPhyView,
      @NonNull TextView manufacturerView,
      @NonNull TextView modelView) {
    this.rootView = rootView;
    this.androidVersionView = androidVersionView;
    this.bleSupportedView = bleSupportedView;
    this.codedPhyView = codedPhyView;
    this.le2MPhyView = le2MPhyView;
    this.manufacturerView = manufacturerView;
    this.modelView = modelView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCapabilitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCapabilitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so bind gets the layout's own root
    // rather than the parent. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_capabilities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCapabilitiesBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break it names the missing view.
    int id;
    // Each null lookup breaks out of this block. If le2m_phy_view is absent, the first three views
    // are found, id stays R.id.le2m_phy_view and the message gives that resource name.
    missingId: {
      id = R.id.android_version_view;
      TextView androidVersionView = ViewBindings.findChildViewById(rootView, id);
      if (androidVersionView == null) {
        break missingId;
      }

      id = R.id.ble_supported_view;
      TextView bleSupportedView = ViewBindings.findChildViewById(rootView, id);
      if (bleSupportedView == null) {
        break missingId;
      }

      id = R.id.coded_phy_view;
      TextView codedPhyView = ViewBindings.findChildViewById(rootView, id);
      if (codedPhyView == null) {
        break missingId;
      }

      id = R.id.le2m_phy_view;
      TextView le2MPhyView = ViewBindings.findChildViewById(rootView, id);
      if (le2MPhyView == null) {
        break missingId;
      }

      id = R.id.manufacturer_view;
      TextView manufacturerView = ViewBindings.findChildViewById(rootView, id);
      if (manufacturerView == null) {
        break missingId;
      }

      id = R.id.model_view;
      TextView modelView = ViewBindings.findChildViewById(rootView, id);
      if (modelView == null) {
        break missingId;
      }

      return new DeviceCapabilitiesBinding((ScrollView) rootView, androidVersionView, bleSupportedView, codedPhyView, le2MPhyView, manufacturerView, modelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
