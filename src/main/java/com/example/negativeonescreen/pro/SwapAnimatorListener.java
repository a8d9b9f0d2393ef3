/*
 * When the swap animation ends, exchanges two pages in both owner.pages and the container. It then
 * clears their offsets, scrolls to the first view's old slot and flags a reload.
 */
package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.Collections;

final class SwapAnimatorListener extends AnimatorListenerAdapter {
    final ScreenMenuDialog dialog;
    final View firstView;
    final View secondView;

    SwapAnimatorListener(ScreenMenuDialog dialog, View firstView, View secondView) {
        this.dialog = dialog;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Indices are read from the container at the end, so they reflect the children as they
        // stand then.
        int firstIndex = dialog.screenContainer.indexOfChild(firstView);
        int secondIndex = dialog.screenContainer.indexOfChild(secondView);
        Collections.swap(dialog.owner.pages, firstIndex, secondIndex);
        firstView.setTranslationX(0f);
        secondView.setTranslationX(0f);
        // The larger index is removed first so the smaller one still points at its view. For
        // example, with firstView at 4 and secondView at 2, removing 4 then 2 and adding firstView
        // at 2 and secondView at 4 leaves them exchanged.
        if (firstIndex > secondIndex) {
            dialog.screenContainer.removeViewAt(firstIndex);
            dialog.screenContainer.removeViewAt(secondIndex);
            dialog.screenContainer.addView(firstView, secondIndex);
            dialog.screenContainer.addView(secondView, firstIndex);
        } else {
            dialog.screenContainer.removeViewAt(secondIndex);
            dialog.screenContainer.removeViewAt(firstIndex);
            dialog.screenContainer.addView(secondView, firstIndex);
            dialog.screenContainer.addView(firstView, secondIndex);
        }
        dialog.owner.pageIndex = -1;
        // scrollToPage is passed the child index plus one, as in ScreenRemoveListener.
        dialog.screenContainer.scrollToPage(firstIndex + 1, false);
        dialog.owner.reloadPending = true;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dialog.screenContainer.resetChildTransforms();
    }
}
