package com.example.negativeonescreen.pro;

import android.view.MotionEvent;

/**
 * What an edge strip asks of the service: which side the screen opens from, the swipe it passes
 * on, and the tap that opens the screen.
 */
public interface EdgeController {
    /**
     * True lays the pages out from the left.
     */
    void setSide(boolean left);

    /**
     * Whether the screen is set to show from the left.
     */
    boolean isReversed();

    /**
     * Hands a swipe on the strip to the screen container.
     */
    void forwardTouch(MotionEvent event);

    /**
     * Opens page 1 (click mode).
     */
    void onTap();
}
