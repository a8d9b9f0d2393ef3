package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The page scrolling in slides over the page scrolling out, which stays in place.
 */
public final class StackTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        page.setTranslationX(position > 0 ? -position * page.getWidth() : 0);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
