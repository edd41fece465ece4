/*
 * Gives typed access to the four child views of the filter dialog layout: a label, a seek bar, a
 * switch and a value text. inflate creates the tree and delegates to bind, which checks the
 * children in a fixed order before the private constructor stores them. A returned binding
 * therefore has every field non-null, and getRoot hands back the ConstraintLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class FilterDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView rssiFilterLabel;

  @NonNull
  public final SeekBar rssiFilterSeekbar;

  @NonNull
  public final SwitchCompat rssiFilterSwitch;

  @NonNull
  public final TextView rssiFilterValue;

  private FilterDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView rssiFilterLabel, @NonNull SeekBar rssiFilterSeekbar,
      @NonNull SwitchCompat rssiFilterSwitch, @NonNull TextView rssiFilterValue) {
    this.rootView = rootView;
    this.rssiFilterLabel = rssiFilterLabel;
    this.rssiFilterSeekbar = rssiFilterSeekbar;
    this.rssiFilterSwitch = rssiFilterSwitch;
    this.rssiFilterValue = rssiFilterValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach fixed to false so parent only supplies layout params; the root is added
    // to parent below when asked, which then needs parent non-null.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      // Checks run label, seek bar, switch, value; when several children are missing, only the
      // first in this order is named.
      id = R.id.rssi_filter_label;
      TextView rssiFilterLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rssiFilterLabel == null) {
        break missingId;
      }

      id = R.id.rssi_filter_seekbar;
      SeekBar rssiFilterSeekbar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (rssiFilterSeekbar == null) {
        break missingId;
      }

      id = R.id.rssi_filter_switch;
      SwitchCompat rssiFilterSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (rssiFilterSwitch == null) {
        break missingId;
      }

      id = R.id.rssi_filter_value;
      TextView rssiFilterValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rssiFilterValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-view exception, if the root given to
      // bind is not a ConstraintLayout.
      return new FilterDialogBinding((ConstraintLayout) rootView, rssiFilterLabel, rssiFilterSeekbar,
          rssiFilterSwitch, rssiFilterValue);
    }
    // getResourceName turns the failing numeric ID into its package:type/name form, ending in
    // id/rssi_filter_switch when the label and seek bar were found but the switch was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
