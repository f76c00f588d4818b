/*
 * Starts an animation on a view when run. It holds the view only weakly, so a run that was queued
 * earlier does nothing if the view has been collected.
 */
package com.mivorio.dev337735.app728689;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimation implements Runnable {
  private final WeakReference<View> viewRef;
  private final Animation animation;

  public DelayedAnimation(View view, Animation animation) {
    viewRef = new WeakReference<View>(view);
    this.animation = animation;
  }

  @Override public final void run() {
    View view = viewRef.get();

    if (view != null && animation != null) {
      // Only GONE skips the animation; INVISIBLE views still get it.
      if (view.getVisibility() != View.GONE) {
        view.startAnimation(animation);
      }
    }
  }
}
