package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Changes the look of the pages of a NegativeScreenLayout while it scrolls (nos_animation).
 * position runs from 0 to 1 on the page scrolling out and from -1 to 0 on the page scrolling in;
 * 0 must leave the page untransformed. Values are given for pages moving out towards the right
 * (the screen opens from the left, AppSettings.rightToLeft); otherwise BaseScrollLayout mirrors the
 * horizontal ones.
 */
public interface PageTransformer {
    void transformPage(View page, float position);

    /**
     * True to draw the page scrolling out above the page scrolling in.
     */
    boolean isDrawingReversed();
}
