/*
 * Applies each frame of the panning animation to the image view, scrolling along Y when its
 * vertical flag is set, otherwise along X, with the other axis held at 0.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;

/** Dynamically changes panning position. */
final class PanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final PanningImageView imageView;

	PanUpdateListener(PanningImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator is built with ofInt, so the animated value is an Integer and this cast
		// holds.
		imageView.scrollTo(imageView.vertical ? 0 : (int) animation.getAnimatedValue(),
			imageView.vertical ? (int) animation.getAnimatedValue() : 0);
	}
}
