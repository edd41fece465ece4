/*
 * Image view that shows the logo drawable and, on request, plays a looping tilt, spin and
 * scale-pulse animation. startSpinning posts the work to the view's queue. startSpinAnimation
 * builds an AnimatorSet from six animators, and its end listener posts an AnimatorStarter that
 * replays the same set 300 ms later, so the loop continues after one call.
 */
package com.belmevio.lightblueexplorer.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.belmevio.lightblueexplorer.R;

import kotlin.jvm.internal.Intrinsics;

public final class SpinningFistImageView extends AppCompatImageView {

    /**
     * attrs is checked non-null, so building this view in code with null attributes throws.
     */
    public SpinningFistImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setImageResource(R.drawable.belmevio_logo);
    }

    public final boolean startSpinning() {
        // Returns the result of post, which is true when the runnable was queued; the animation
        // itself starts later on the UI thread.
        return post(() -> startSpinAnimation(this));
    }

    private static final void startSpinAnimation(SpinningFistImageView view) {
        // Static body of the posted lambda; the view it animates is passed in explicitly.
        Intrinsics.checkNotNullParameter(view, "this$0");

        // Tilt the logo back to -18 degrees
        ObjectAnimator rotateInitial = ObjectAnimator.ofFloat(view, "rotation", 0, -18)
            .setDuration(200);
        rotateInitial.setInterpolator(new AccelerateDecelerateInterpolator());

        // Spin the logo round to 360 degrees
        ObjectAnimator rotateSpin = ObjectAnimator.ofFloat(view, "rotation", -18, 360)
            .setDuration(865);

        // Scale the logo up and back down
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f)
            .setDuration(110);
        // Y runs with the same range and duration as X, so the pulse scales evenly.
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f)
            .setDuration(110);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(view, "scaleX", 1.15f, 1f)
            .setDuration(110);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(view, "scaleY", 1.15f, 1f)
            .setDuration(110);

        // Compose all the animation steps
        AnimatorSet animatorSet = new AnimatorSet();
        // Tilt runs from 0 to 200 ms and the spin from 200 to 1065 ms. Ending at 360 looks the
        // same as the next loop's start at 0, so the restart does not jump.
        animatorSet.play(rotateInitial).before(rotateSpin);
        animatorSet.play(rotateSpin).before(scaleXOut);
        // The 110 ms delay ends long before the spin does, so the spin's end at 1065 ms decides
        // when the pulse starts.
        animatorSet.play(scaleXOut).after(110);
        animatorSet.play(scaleXOut).with(scaleYOut);
        // Scale-out covers 1065 to 1175 ms and scale-in 1175 to 1285 ms, which ends the set.
        animatorSet.play(scaleXIn).after(scaleXOut);
        animatorSet.play(scaleXIn).with(scaleYIn);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                // The animator here is the whole set, so it replays from the tilt 300 ms after
                // ending, about every 1585 ms.
                view.postDelayed(new AnimatorStarter(animator), 300);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }
        });
        animatorSet.start();
    }
}
