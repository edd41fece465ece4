/*
 * Holds typed references to the views of activity_main, the frame that hosts screen content and
 * the bottom navigation, obtained by inflating the layout or by binding a view already inflated.
 * inflate always finishes in bind, which either returns a binding with both views found or throws
 * naming the missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Typed handle to R.layout.activity_main: a LinearLayout root with the fragment container and the
 * bottom navigation.
 */
public final class ActivityMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentView,
      @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.bottomNavigation = bottomNavigation;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so inflate never attaches; the parent still shapes the layout
    // parameters, and a requested attach then goes through addView, which fails for a null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content_view is looked up before bottom_navigation, so a layout lacking both reports
      // content_view.
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The root must be the LinearLayout the layout declares; any other root type makes this cast
      // throw after both lookups have succeeded.
      return new ActivityMainBinding((LinearLayout) rootView, contentView, bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
