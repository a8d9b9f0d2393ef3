package com.example.negativeonescreen.pro;

import android.view.ViewOutlineProvider;

/**
 * How a page styles its items: corner radius, outline, background colour, and whether it is a free page.
 */
public interface StyleProvider {
    float getCornerRadius();

    ViewOutlineProvider getOutlineProvider();

    int getBgColor();

    boolean isCustomScreen();
}
