/*
 * Per-message layout data for SideMessageLayout: wrap-content size, the animation action, its
 * start offset and uptime start, a first-frame flag and the display duration in milliseconds.
 */
package com.example.negativeonescreen.pro;

import android.view.ViewGroup;

public final class MessageLayoutParams extends ViewGroup.LayoutParams {
    int action;
    boolean needsInit;
    float startOffset;
    long startTime;
    long displayDuration;

    public MessageLayoutParams(long duration) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        displayDuration = duration;
    }
}
