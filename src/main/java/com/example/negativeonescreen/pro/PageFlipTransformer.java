package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Both pages stay in place; the page scrolling in turns over the other one around the screen
 * edge the pages are docked to, like a book page.
 */
public final class PageFlipTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(0);
        page.setPivotY(page.getHeight() / 2f);
        // Edge-on at -1, flat at 0; the free edge turns away from the viewer.
        page.setRotationY(position < 0 ? -90 * position : 0);
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
