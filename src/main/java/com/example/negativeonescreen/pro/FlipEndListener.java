/*
 * At the end of a flip, reports shown and hidden pages unless FlipLayout.end() was called, then
 * makes the other child current.
 */
package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FlipEndListener extends AnimatorListenerAdapter {
    final FlipLayout owner;

    FlipEndListener(FlipLayout flipLayout) {
        owner = flipLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!owner.ended && owner.clickListener != null) {
            // With currentIndex 0, child 1 is reported shown and child 0 hidden, and both indices
            // become 1.
            View toView = owner.getChildAt((owner.currentIndex + 1) % 2);
            owner.clickListener.onPageShown(toView);
            owner.clickListener.onPageHidden(owner.getChildAt(owner.currentIndex));
        }
        owner.fromIndex = owner.currentIndex = (owner.currentIndex + 1) % 2;
        owner.progress = 0;
    }
}
