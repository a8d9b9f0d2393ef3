package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Both pages slide and shrink to 80 % and half transparency as they leave the middle.
 */
public final class ScaleTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        float distance = Math.abs(position);
        float scale = 1 - 0.2f * distance;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - 0.5f * distance);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
