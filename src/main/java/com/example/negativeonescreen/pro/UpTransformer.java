package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The pages move upwards instead of sideways: the page scrolling in rises from below the screen.
 */
public final class UpTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setTranslationY(-position * page.getHeight());
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
