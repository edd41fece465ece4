/*
 * Binds a generic row made of a LinearLayout root from row_title_subtitle_icon with a title, a
 * subtitle, a status icon and an info icon. inflate produces the row and passes it to bind. bind
 * looks the four children up by id and throws, naming the first one that is missing; otherwise it
 * returns a binding whose public fields are fixed for its lifetime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class TitleSubtitleIconRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private TitleSubtitleIconRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView infoIcon,
      @NonNull ImageView statusIcon, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.infoIcon = infoIcon;
    this.statusIcon = statusIcon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleSubtitleIconRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens below, and only if
    // requested, in which case the parent must be non-null.
    View root = inflater.inflate(R.layout.row_title_subtitle_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is info_icon, status_icon, subtitle, title. The first one absent is the only
   * id named in the thrown message.
   */
  @NonNull
  public static TitleSubtitleIconRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four children exist. The root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new TitleSubtitleIconRowBinding((LinearLayout) rootView, infoIcon, statusIcon,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
