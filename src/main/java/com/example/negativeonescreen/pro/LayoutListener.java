/*
 * Waits for the container's first completed layout and unregisters itself so it runs only once,
 * then hands the container's first child to showChild.
 */
package com.example.negativeonescreen.pro;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ContainerView containerView;

    LayoutListener(ContainerView containerView) {
        this.containerView = containerView;
    }

    @Override
    public final void onGlobalLayout() {
        // Once laid out, show the first child.
        containerView
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        containerView.showChild(containerView.getChildAt(0));
    }
}
