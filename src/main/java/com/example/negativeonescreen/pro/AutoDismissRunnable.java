/*
 * Runs after a message finishes sliding in. It starts the slide-out of every child whose action is
 * still waiting and whose time in that state is longer than its display duration. A child touched
 * in the meantime has been reset to idle and is skipped.
 */
package com.example.negativeonescreen.pro;

import android.os.SystemClock;
import android.view.View;

final class AutoDismissRunnable implements Runnable {
    final SideMessageLayout owner;

    AutoDismissRunnable(SideMessageLayout layout) {
        this.owner = layout;
    }

    @Override
    public final void run() {
        long time = SystemClock.uptimeMillis();
        for (int i = owner.getChildCount() - 1; i >= 0; i--) {
            View view = owner.getChildAt(i);
            MessageLayoutParams params = (MessageLayoutParams) view
                    .getLayoutParams();
            // Action 2: shown and waiting to be dismissed.
            if (params.action == 2
                    && time - params.startTime > params.displayDuration) {
                owner.slideChild(view, false);
            }
        }
    }
}
