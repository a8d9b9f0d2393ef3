package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.Collections;

final class SwapAnimatorListener extends AnimatorListenerAdapter {
    final ScreenMenuDialog dialog;
    final View firstView;
    final View secondView;

    SwapAnimatorListener(ScreenMenuDialog dialog, View view, View view2) {
        this.dialog = dialog;
        this.firstView = view;
        this.secondView = view2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Both indices are read before any child is removed, while they still refer to the
        // original positions.
        int indexOfChild = dialog.screenContainer.indexOfChild(firstView);
        int indexOfChild2 = dialog.screenContainer.indexOfChild(secondView);
        // The screens list is swapped with the same indices as the container children, keeping the
        // two aligned.
        Collections.swap(dialog.owner.pages, indexOfChild, indexOfChild2);
        firstView.setTranslationX(0f);
        secondView.setTranslationX(0f);
        // The higher index is removed first so the lower index stays valid. Then re-adding at the
        // lower index first puts the higher one in place. For example, with 1 and 3: remove 3,
        // remove 1, add at 1, add at 3.
        if (indexOfChild > indexOfChild2) {
            dialog.screenContainer.removeViewAt(indexOfChild);
            dialog.screenContainer.removeViewAt(indexOfChild2);
            dialog.screenContainer.addView(firstView, indexOfChild2);
            dialog.screenContainer.addView(secondView, indexOfChild);
        } else {
            dialog.screenContainer.removeViewAt(indexOfChild2);
            dialog.screenContainer.removeViewAt(indexOfChild);
            dialog.screenContainer.addView(secondView, indexOfChild);
            dialog.screenContainer.addView(firstView, indexOfChild2);
        }
        dialog.owner.pageIndex = -1;
        // setCurrent is passed the child index plus one, as in ScreenRemoveListener.
        dialog.screenContainer.scrollToPage(indexOfChild + 1, false);
        dialog.owner.reloadPending = true;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dialog.screenContainer.resetChildTransforms();
    }
}
