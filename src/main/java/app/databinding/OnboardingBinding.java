/*
 * Binds the onboarding activity layout, a ConstraintLayout with a button and a LinearLayout of
 * content, into a typed object. Both inflate overloads end in bind, which checks the button first
 * and the content second before the private constructor stores them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

public final class OnboardingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button getStarted;

  @NonNull
  public final LinearLayout onboardingContent;

  private OnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull Button getStarted,
      @NonNull LinearLayout onboardingContent) {
    this.rootView = rootView;
    this.getStarted = getStarted;
    this.onboardingContent = onboardingContent;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params are built for the root from its layout_ attributes; callers
    // that attach the root themselves use this form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so a given parent only supplies layout params; adding happens
    // below, and then requires parent non-null.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      id = R.id.get_started;
      Button getStarted = (Button) ViewBindings.findChildViewById(rootView, id);
      if (getStarted == null) {
        break missingId;
      }

      id = R.id.onboarding_content;
      LinearLayout onboardingContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (onboardingContent == null) {
        break missingId;
      }

      return new OnboardingBinding((ConstraintLayout) rootView, getStarted, onboardingContent);
    }
    // If get_started is missing, the message names it even when onboarding_content is missing too,
    // since the button is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
