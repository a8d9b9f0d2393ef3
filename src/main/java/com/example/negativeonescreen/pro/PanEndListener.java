package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Notifies the listener when the panning animation ends, unless it was stopped. */
final class PanEndListener extends AnimatorListenerAdapter {
	final PanningImageView imageView;

	PanEndListener(PanningImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only a pan that ends after start() without end() being called closes the page.
		if (!imageView.stopped && imageView.pageListener != null) {
			imageView.pageListener.close();
		}
	}
}
