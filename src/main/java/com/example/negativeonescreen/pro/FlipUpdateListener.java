/*
 * Copies each animated value into FlipLayout.progress and invalidates it, so drawChild redraws
 * both pages at the new position.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;

final class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlipLayout owner;

    FlipUpdateListener(FlipLayout flipLayout) {
        owner = flipLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        owner.progress = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
