/*
 * Holds typed references to the two child views of the bonded-devices fragment layout so callers
 * skip repeated lookups. inflate builds the view tree and hands it to bind, which resolves each
 * child by ID, while the private constructor only stores what bind found. getRoot returns the root
 * that bind received, and every field is fixed once the binding exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class BondedFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bondedDevicesRecyclerView;

  @NonNull
  public final TextView noBondedDevicesTextView;

  private BondedFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bondedDevicesRecyclerView,
      @NonNull TextView noBondedDevicesTextView) {
    this.rootView = rootView;
    this.bondedDevicesRecyclerView = bondedDevicesRecyclerView;
    this.noBondedDevicesTextView = noBondedDevicesTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BondedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still giving parent lets the inflater build layout params from parent
    // without attaching; attaching happens just below, and only on request.
    View root = inflater.inflate(R.layout.fragment_bonded, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BondedFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      id = R.id.bonded_devices_recycler_view;
      RecyclerView bondedDevicesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (bondedDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_bonded_devices_text_view;
      TextView noBondedDevicesTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noBondedDevicesTextView == null) {
        break missingId;
      }

      return new BondedFragmentBinding((ConstraintLayout) rootView, bondedDevicesRecyclerView,
          noBondedDevicesTextView);
    }
    // Reached only through a break, so id holds the ID that failed; if the recycler view exists
    // but the text view does not, the resource name ends in id/no_bonded_devices_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
