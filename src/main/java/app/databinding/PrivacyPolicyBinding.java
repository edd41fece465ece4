/*
 * Binds the privacy policy activity layout, a RelativeLayout holding a single WebView, so callers
 * get the web view as a typed field. Both inflate overloads funnel into bind, whose one lookup
 * decides between a binding and an exception.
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

public final class PrivacyPolicyBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView privacyPolicyWebView;

  private PrivacyPolicyBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView privacyPolicyWebView) {
    this.rootView = rootView;
    this.privacyPolicyWebView = privacyPolicyWebView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // parent at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params; the root joins parent below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, the block is left and its ID reported.
    int id;
    missingId: {
      id = R.id.privacy_policy_web_view;
      WebView privacyPolicyWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyWebView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view given to bind is not a RelativeLayout.
      return new PrivacyPolicyBinding((RelativeLayout) rootView, privacyPolicyWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
