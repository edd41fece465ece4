/*
 * Turns the activity_device_detail layout into an object whose fields point at its seven named
 * children, either by inflating the layout or by binding a view inflated elsewhere. Both inflate
 * overloads end in bind, which finds each child under the root and throws if any is absent. A
 * returned instance therefore always has every field set, and callers reach views through these
 * fields instead of repeating lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;
import com.belmevio.lightblueexplorer.views.SpinningFistImageView;

/**
 * Typed handles to the views of R.layout.activity_device_detail, whose root is a FrameLayout
 * holding the scrolling content and the loading view above it.
 */
public final class ActivityDeviceDetailBinding {
  /**
   * Held privately and exposed only through getRoot(), typed as the FrameLayout the layout
   * declares.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView advertisementList;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final NestedScrollView deviceDetailContainer;

  @NonNull
  public final RecyclerView deviceInfoList;

  @NonNull
  public final SpinningFistImageView loadingAnimation;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout servicesContainer;

  private ActivityDeviceDetailBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView advertisementList, @NonNull Button cancelButton,
      @NonNull NestedScrollView deviceDetailContainer, @NonNull RecyclerView deviceInfoList,
      @NonNull SpinningFistImageView loadingAnimation, @NonNull LinearLayout loadingContainer,
      @NonNull LinearLayout servicesContainer) {
    this.rootView = rootView;
    this.advertisementList = advertisementList;
    this.cancelButton = cancelButton;
    this.deviceDetailContainer = deviceDetailContainer;
    this.deviceInfoList = deviceInfoList;
    this.loadingAnimation = loadingAnimation;
    this.loadingContainer = loadingContainer;
    this.servicesContainer = servicesContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout parameters while leaving
    // attachment to the explicit addView below; attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.activity_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are absent the exception names the first:
      // a layout missing both cancel_button and loading_container reports cancel_button.
      id = R.id.advertisement_list;
      RecyclerView advertisementList = ViewBindings.findChildViewById(rootView, id);
      if (advertisementList == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.device_detail_container;
      NestedScrollView deviceDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetailContainer == null) {
        break missingId;
      }

      id = R.id.device_info_list;
      RecyclerView deviceInfoList = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoList == null) {
        break missingId;
      }

      id = R.id.loading_animation;
      // The expected class comes from this variable, so a view with this id but of another class
      // fails with ClassCastException at this assignment.
      SpinningFistImageView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.services_container;
      LinearLayout servicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (servicesContainer == null) {
        break missingId;
      }

      // bind must receive the layout's FrameLayout root, or this cast throws even though every
      // child was found.
      return new ActivityDeviceDetailBinding((FrameLayout) rootView, advertisementList,
          cancelButton, deviceDetailContainer, deviceInfoList, loadingAnimation, loadingContainer,
          servicesContainer);
    }
    // getResourceName expands the saved id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
