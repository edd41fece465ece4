/*
 * Binds the learn fragment layout, a FrameLayout holding one WebView, into a typed object. inflate
 * creates the tree and passes it to bind, which fails fast if the web view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class LearnFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView learnWebView;

  private LearnFragmentBinding(@NonNull FrameLayout rootView, @NonNull WebView learnWebView) {
    this.rootView = rootView;
    this.learnWebView = learnWebView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately below and then needs
    // parent non-null.
    View root = inflater.inflate(R.layout.fragment_learn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnFragmentBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, the block is left and its ID reported.
    int id;
    missingId: {
      id = R.id.learn_web_view;
      WebView learnWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (learnWebView == null) {
        break missingId;
      }

      return new LearnFragmentBinding((FrameLayout) rootView, learnWebView);
    }
    // With a single lookup, id here is always R.id.learn_web_view, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
