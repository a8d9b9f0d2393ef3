/*
 * A page transformer that keeps pages right of centre pinned in place while they shrink and fade.
 * Pages at or left of centre are reset to normal.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Like StackTransformer, and the page being covered shrinks to 80 % and fades out.
 */
public final class StackScaleTransformer implements PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        if (position > 0) {
            // At position 0.5 the scale is 0.9 and the alpha 0.5. At 1 they reach 0.8 and 0.
            float scale = 1 - 0.2f * position;
            // Cancels the sideways scroll so the page stays where it is.
            page.setTranslationX(-position * page.getWidth());
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - position);
        } else {
            // All three are reset so that a page that has moved past centre does not keep its last
            // scale or alpha.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        }
    }

    @Override
    public final boolean isDrawingReversed() {
        return false;
    }
}
