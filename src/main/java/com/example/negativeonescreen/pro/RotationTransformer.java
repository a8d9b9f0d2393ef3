package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * The pages slide hanging from the middle of their top edge and swing as they go.
 */
public final class RotationTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        // 1 when pages move out towards the right.
        float direction = ((NegativeScreenLayout) page.getParent()).config.compactMode ? 1 : -1;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(0);
        page.setRotation(-direction * 20 * position);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
