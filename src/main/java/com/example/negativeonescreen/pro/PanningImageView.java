package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import java.util.Random;

/** An image view that pans back and forth across its centre-cropped image. */
public final class PanningImageView extends ImageView {
	/** Alerted when the animation ends. */
	public Closable pageListener;

	/** Used to calculate and apply panning movements. */
	private ValueAnimator animator;
	/**
	 * Package-private so the pan listeners can read them.
	 */
	boolean vertical, stopped;

	public PanningImageView(Context context) {
		super(context);

		setScaleType(ScaleType.CENTER_CROP);
		// These 5000 ms cover all the values set in start(), not each leg.
		animator = ValueAnimator.ofInt(0).setDuration(5000);
		animator.addUpdateListener(new PanUpdateListener(this));
		animator.addListener(new PanEndListener(this));

		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO); // not important for accessibility
	}

	/** Returns the minimum scrollable X-value, considering horizontal centre crop. */
	private int getStartX() {
		Drawable drawable = getDrawable();
		if (drawable == null) return 0;

		int imgWidth = drawable.getIntrinsicWidth();
		int imgHeight = drawable.getIntrinsicHeight();

		// Aspect ratios are compared without division. Example: a 1000x500 view and a 400x100
		// image scale to 2000 wide, giving -500 to 500.
		if (getHeight() * imgWidth > getWidth() * imgHeight) {
			return -(getHeight() * imgWidth / imgHeight - getWidth()) / 2;
		}

		return 0;
	}

	/** Returns the minimum scrollable Y-value, considering vertical centre crop. */
	private int getStartY() {
		Drawable drawable = getDrawable();
		if (drawable == null) return 0;

		int imgWidth = drawable.getIntrinsicWidth();
		int imgHeight = drawable.getIntrinsicHeight();

		if (getHeight() * imgWidth < getWidth() * imgHeight) {
			return -(getWidth() * imgHeight / imgWidth - getHeight()) / 2;
		}

		return 0;
	}

	/** Returns the maximum scrollable X-value, considering horizontal centre crop. */
	private int getMaxScrollX() {
		Drawable drawable = getDrawable();
		if (drawable == null) return 0;

		int imgWidth = drawable.getIntrinsicWidth();
		int imgHeight = drawable.getIntrinsicHeight();

		if (getHeight() * imgWidth > getWidth() * imgHeight) {
			return (getHeight() * imgWidth / imgHeight - getWidth()) / 2;
		}

		return 0;
	}

	/** Returns the maximum scrollable Y-value, considering vertical centre crop. */
	private int getMaxScrollY() {
		Drawable drawable = getDrawable();
		if (drawable == null) return 0;

		int imgWidth = drawable.getIntrinsicWidth();
		int imgHeight = drawable.getIntrinsicHeight();

		if (getHeight() * imgWidth < getWidth() * imgHeight) {
			return (getWidth() * imgHeight / imgWidth - getHeight()) / 2;
		}

		return 0;
	}

	/** Sets the animation as finished by terminating (rather than cancelling, so that the end
	 * method is still called). */
	public void end() {
		// stopped is set first, so PanEndListener, which still runs, does not call close().
		stopped = true;

		if (animator.isRunning()) {
			animator.end();
		}
	}

	/** Overridden to prevent TalkBack accessibility events. */
	@Override
	public void sendAccessibilityEvent(int eventType) {
	}

	/** Overridden to prevent TalkBack accessibility events. */
	@Override
	public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
	}

	/** Pans across the cropped image in a random direction; horizontally if the image overflows the
	 * width, otherwise vertically. */
	public void start() {
		stopped = false;
		boolean forward = new Random().nextBoolean();

		// With no overflow on either axis, a vertical animation of zeros still runs for 5000 ms
		// and then ends.
		if (getStartX() != getMaxScrollX()) { // use horizontal scrolling
			vertical = false;
			int minimum = forward ? getStartX() : getMaxScrollX();
			int maximum = forward ? getMaxScrollX() : getStartX();

			// A forward pan returns to the centre at 0. A backward pan ends at the start edge.
			animator.setIntValues(forward ? new int[] { getScrollX(), minimum, maximum, 0 }
				: new int[] { getScrollX(), minimum, maximum });
		} else { // use vertical scrolling
			vertical = true;
			int minimum = forward ? getStartY() : getMaxScrollY();
			int maximum = forward ? getMaxScrollY() : getStartY();

			animator.setIntValues(forward ? new int[] { getScrollY(), minimum, maximum, 0 }
				: new int[] { getScrollY(), minimum, maximum });
		}

		animator.start();
	}
}
