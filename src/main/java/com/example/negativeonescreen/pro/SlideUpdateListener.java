/*
 * On each frame, moves view up by its height times the animated fraction. When otherView is
 * present, it shifts sideways by the animator's value, which must be an Integer.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.view.View;

final class SlideUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    final ScreenMenuDialog dialog;
    final View view;
    final View otherView;

    SlideUpdateListener(ScreenMenuDialog dialog, View view, View otherView) {
        this.dialog = dialog;
        this.view = view;
        this.otherView = otherView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // At fraction 0.5 a 200-pixel-high view sits at -100.
        view.setTranslationY(-(view.getHeight() * valueAnimator.getAnimatedFraction()));
        if (otherView != null) {
            otherView.setTranslationX(((Integer) valueAnimator.getAnimatedValue()).intValue());
        }
    }
}
