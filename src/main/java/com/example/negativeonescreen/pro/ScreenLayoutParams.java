/*
 * Child layout data for OneScreenLayout: full parent width, content height, plus weight and
 * start-time fields.
 */
package com.example.negativeonescreen.pro;

import android.view.ViewGroup;

public final class ScreenLayoutParams extends ViewGroup.LayoutParams {
    public float weight;
    public long startTime;

    public ScreenLayoutParams() {
        super(MATCH_PARENT, WRAP_CONTENT);
    }
}
