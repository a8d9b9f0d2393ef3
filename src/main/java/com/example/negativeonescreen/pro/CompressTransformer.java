package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Both pages stay on the screen: the page scrolling out is squeezed against the edge it moves
 * to, while the page scrolling in unfolds from the other edge.
 */
public final class CompressTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        // The edge the page moves to keeps its place.
        page.setPivotX(position > 0 ? page.getWidth() : 0);
        page.setScaleX(1 - Math.abs(position));
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
