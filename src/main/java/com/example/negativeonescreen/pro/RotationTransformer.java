package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The pages slide hanging from the middle of their top edge and swing as they go.
 */
public final class RotationTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(0);
        page.setRotation(-20 * position);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
