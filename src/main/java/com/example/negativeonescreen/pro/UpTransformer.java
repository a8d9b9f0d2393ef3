package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The pages move upwards instead of sideways: the page scrolling in rises from below the screen.
 */
public final class UpTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        // 1 when pages move out towards the right.
        float direction = ((NegativeScreenLayout) page.getParent()).config.compactMode ? 1 : -1;
        page.setTranslationX(-direction * position * page.getWidth());
        page.setTranslationY(-position * page.getHeight());
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
