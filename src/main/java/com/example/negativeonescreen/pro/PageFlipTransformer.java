package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Both pages stay in place; the page scrolling in turns over the other one around the screen
 * edge the pages are docked to, like a book page.
 */
public final class PageFlipTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        // 1 when pages move out towards the right, that is when they are docked on the left.
        float direction = ((NegativeScreenLayout) page.getParent()).config.compactMode ? 1 : -1;
        page.setTranslationX(-direction * position * page.getWidth());
        page.setPivotX(direction > 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        // Edge-on at -1, flat at 0; the free edge turns away from the viewer.
        page.setRotationY(position < 0 ? -direction * 90 * position : 0);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
