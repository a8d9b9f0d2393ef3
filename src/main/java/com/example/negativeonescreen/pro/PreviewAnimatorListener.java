package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;

/**
 * Moves the screenshot preview from where the crop rectangle was to the centre of the screen, and
 * slides the bottom toolbar up from below the screen edge.
 */
final class PreviewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ScreenshotActivity owner;
    final float startX;
    final float deltaX;
    final float startY;
    final float deltaY;
    final float toolbarY;

    PreviewAnimatorListener(ScreenshotActivity activity, float startX, float deltaX, float startY, float deltaY) {
        this.owner = activity;
        this.startX = startX;
        this.deltaX = deltaX;
        this.startY = startY;
        this.deltaY = deltaY;
        this.toolbarY = activity.bottomToolbar.getTranslationY();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        owner.previewImage.setTranslationX(startX + deltaX * fraction);
        owner.previewImage.setTranslationY(startY + deltaY * fraction);
        owner.bottomToolbar.setTranslationY(toolbarY * (1 - fraction));
    }
}
