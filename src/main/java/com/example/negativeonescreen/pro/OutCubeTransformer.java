package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The pages are two faces of a cube seen from outside, turning around their common edge.
 */
public final class OutCubeTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        // Below 0 the page is left of the middle.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(90 * position);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
