/*
 * Wraps one log row: a LinearLayout root from log_entry_container with three text views for the
 * entry's content, date-time and tag. inflate builds the row and passes it to bind. bind finds the
 * three children by id and either returns the binding or throws, naming the first id that is
 * absent. Callers then fill the rows through the public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class LogEntryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logContentTextView;

  @NonNull
  public final TextView logDateTimeTextView;

  @NonNull
  public final TextView logTagTextView;

  private LogEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView logContentTextView,
      @NonNull TextView logDateTimeTextView, @NonNull TextView logTagTextView) {
    this.rootView = rootView;
    this.logContentTextView = logContentTextView;
    this.logDateTimeTextView = logDateTimeTextView;
    this.logTagTextView = logTagTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so that the root gets layout params that suit
    // the parent's type without being attached yet. Attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.log_entry_container, parent, false);
    // When attachToParent is true, the parent must be non-null, despite its @Nullable mark, or
    // addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogEntryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.log_content_text_view;
      TextView logContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (logContentTextView == null) {
        break missingId;
      }

      id = R.id.log_date_time_text_view;
      TextView logDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (logDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.log_tag_text_view;
      TextView logTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (logTagTextView == null) {
        break missingId;
      }

      // The cast requires the inflated root to stay a LinearLayout. Changing the layout's top
      // element would throw ClassCastException here.
      return new LogEntryBinding((LinearLayout) rootView, logContentTextView,
          logDateTimeTextView, logTagTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
