/*
 * Runnable that starts the given Animator again when it runs, so a restart can be posted with a
 * delay.
 */
package com.belmevio.lightblueexplorer.views;

import android.animation.Animator;

final class AnimatorStarter implements Runnable {
  final Animator animator;

  AnimatorStarter(Animator animator) {
    this.animator = animator;
  }

  @Override
  public final void run() {
    this.animator.start();
  }
}
