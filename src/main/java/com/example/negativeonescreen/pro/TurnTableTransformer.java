package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The pages slide along a wheel turning around a point below the screen.
 */
public final class TurnTableTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight());
        page.setRotation(20 * position);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
