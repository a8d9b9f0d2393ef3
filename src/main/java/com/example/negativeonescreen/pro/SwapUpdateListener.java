/*
 * Moves two views by equal and opposite horizontal offsets on each frame, so they slide past each
 * other; the animated value must be an Integer.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.view.View;

final class SwapUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    final ScreenMenuDialog dialog;
    final View firstView;
    final View secondView;

    SwapUpdateListener(ScreenMenuDialog dialog, View firstView, View secondView) {
        this.dialog = dialog;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int offset = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        firstView.setTranslationX(offset);
        // An offset of 120 puts firstView at +120 and secondView at -120.
        secondView.setTranslationX(-offset);
    }
}
