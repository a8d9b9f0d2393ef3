/*
 * Completes removal of a screen page when its animation ends. The page is taken out of owner.pages
 * and out of the container at the same index, and the current screen is closed and detached. The
 * container then scrolls to a remaining page, the config file is deleted and a reload is flagged.
 * index must be both the list index and the child index.
 */
package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ScreenRemoveListener extends AnimatorListenerAdapter {
    final ScreenMenuDialog dialog;
    final View view;
    final int index;

    ScreenRemoveListener(ScreenMenuDialog dialog, View view, int index) {
        this.dialog = dialog;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (view != null) {
            // Clears any slide offset left by the animation.
            this.view.setTranslationX(0f);
        }
        dialog.owner.pages.remove(this.index);
        dialog.currentScreen.onClose();
        dialog.currentScreen.notifyItemsDetached();
        dialog.screenContainer.removeViewAt(this.index);
        // The min clamps the position when the last screen was removed. For example, index 3 with
        // 3 children left gives scrollToPage(3), not 4.
        dialog.screenContainer.scrollToPage(Math.min(dialog.screenContainer.getChildCount(), this.index + 1), false);
        new ConfigFiles().deleteFile(DisplayUtils.getStorageDir() + "/config/" + dialog.currentScreen.fileName);
        dialog.owner.reloadPending = true;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dialog.screenContainer.resetChildTransforms();
    }
}
