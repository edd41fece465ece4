/*
 * Inflates activity_about or wraps a view that is already inflated, and gives typed access to its
 * root and its WebView. Both inflate overloads end in bind, so they share one lookup and one
 * failure path.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

/**
 * Binds activity_about: one WebView under a RelativeLayout root.
 */
public final class AboutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView aboutWebView;

  private AboutBinding(@NonNull RelativeLayout rootView, @NonNull WebView aboutWebView) {
    this.rootView = rootView;
    this.aboutWebView = aboutWebView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so the parent only supplies layout
    // parameters; attaching is the separate addView below, and a true flag with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.about_web_view;
      WebView aboutWebView = ViewBindings.findChildViewById(rootView, id);
      if (aboutWebView == null) {
        break missingId;
      }

      return new AboutBinding((RelativeLayout) rootView, aboutWebView);
    }
    // Reached only by break: id still holds the missing view's id, which is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
