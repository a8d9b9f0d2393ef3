package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves the two views by the same offset in opposite directions, so they slide past each other.
 */
final class SwapUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    final ScreenMenuDialog dialog;
    final View firstView;
    final View secondView;

    SwapUpdateListener(ScreenMenuDialog dialog, View view, View view2) {
        this.dialog = dialog;
        this.firstView = view;
        this.secondView = view2;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, or this cast fails.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        firstView.setTranslationX(intValue);
        secondView.setTranslationX(-intValue);
    }
}
