/*
 * Advances the slide animations of all SideMessageLayout children by one frame and reposts itself
 * every 16 ms while any slide is in progress. A child's progress is its elapsed uptime divided by
 * animationDuration, shaped by the owner's interpolator. A finished slide-in becomes waiting and
 * schedules the auto-dismiss check. A finished slide-out removes the child and notifies the
 * listener.
 */
package com.example.negativeonescreen.pro;

import android.os.SystemClock;
import android.view.View;

final class SlideAnimationRunnable implements Runnable {
    final SideMessageLayout owner;

    SlideAnimationRunnable(SideMessageLayout layout) {
        this.owner = layout;
    }

    // Actions: 0 idle, 1 slide in, 2 waiting, 3 slide out.
    @Override
    public final void run() {
        long time = SystemClock.uptimeMillis();
        boolean complete = true;

        // Iterating backwards keeps the remaining indices valid when removeViewAt drops a finished
        // child.
        for (int i = owner.getChildCount() - 1; i >= 0; i--) {
            View view = owner.getChildAt(i);
            MessageLayoutParams params = (MessageLayoutParams) view
                    .getLayoutParams();
            if (params.needsInit) {
                // First frame: start sliding in from beyond the side edge.
                params.needsInit = false;
                // Reading the width here, not when the child was added, offsets it one full width
                // toward its docked edge.
                params.startOffset = view.getWidth() * owner.factor;
                params.action = 1;
                // Now start animation.
                view.setAlpha(1);
            }

            // Example: 150 ms into a 300 ms animation gives progress 0.5.
            float progress = time - params.startTime;
            progress /= owner.animationDuration;
            if (progress >= 1) {
                if (params.action == 3) {
                    // Clean up animation.
                    view.setTranslationX(-view.getWidth());
                    params.action = 0;
                    owner.removeViewAt(i);
                    if (owner.listener != null) {
                        owner.listener.onItemRemoved(view, i);
                    }
                } else if (params.action == 1) {
                    // Waiting to slide out automatically.
                    view.setTranslationX(0);
                    params.action = 2;
                    params.startTime = time;
                    // The extra 100 ms makes sure the elapsed time has passed displayDuration by
                    // the time AutoDismissRunnable checks it.
                    owner.postDelayed(owner.autoDismissTask,
                            100 + params.displayDuration);
                }
            } else {
                // Animation progress depends on current interpolator.
                if (params.action == 1) {
                    float delta = params.startOffset * (1 - owner.interpolator.getInterpolation(progress));
                    view.setTranslationX(delta);
                } else if (params.action == 3) {
                    // Slide-out eases from the current position toward factor times width. With
                    // startOffset -250, width 300 and factor 1, it starts at 50 when the
                    // interpolation is 0 and reaches 300 when it is 1.
                    float delta = owner.factor
                            * view.getWidth()
                            + params.startOffset
                            * (1 - owner.interpolator.getInterpolation(progress));
                    view.setTranslationX(delta);
                }
                complete = false;
            }
        }
        if (complete) {
            owner.animating = false;
        } else {
            owner.postDelayed(this, 16);
        }
    }
}
