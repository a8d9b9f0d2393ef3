package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Scroller;

/** Lays out the hero page and the cards horizontally in an overlay window and performs the
 * scrolling animations. */
public final class NegativeScreenLayout extends ViewGroup {
	/** Tracks the scroll position within the range [0, pages x width]. */
	private Scroller scroller;

	/** Scroll direction (1 or -1) and the child swapped in while scrolling back to the hero page. */
	private int factor, targetPage;

	/** Used for scrolling gesture tracking. */
	private VelocityTracker velocityTracker;
	private float touchLastX, touchStartX, touchStartY, swipeDistance;
	private float pinchStartX, pinchStartY;
	private long ignoreTouchUntil;
	private boolean pinching;

	/** Public interface for configuration. */
	public ScreenListener pageListener;
	public AppSettings config;

	/** Applies transformations to pages when scrolling. */
	private PageTransformer pageTransformer;

	/** Used for adding/removing/repositioning the window. */
	public WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;

	/** Click listener that is passed on to the children. */
	private OnClickListener childClickListener;

	/**
	 * factor stays 0 until prepare() runs, so every scroll offset and page index reads as 0 before
	 * then.
	 */
	public NegativeScreenLayout(Context context) {
		super(context);

		scroller = new Scroller(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

		// not important for accessibility
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
	}

	/** Returns the real size of the default display. */
	private Point getDisplaySize() {
		Point windowSize = new Point();
		windowManager.getDefaultDisplay().getRealSize(windowSize);
		return windowSize;
	}

	/** Returns the full scrollable range. */
	private int getScrollRange() {
		// Example: 3 cards at a width of 1080 give a range of 3240. The hero page is not counted.
		return getWidth() * getChildCount();
	}

	/** Returns the relative scroll position (i.e. from appearance at swipe edge). */
	private int getScrollOffset() {
		// factor is 1 or -1, so the result is positive in either direction. Example: scrollX -2160
		// with factor -1 gives 2160.
		return factor * getScrollX();
	}

	/** Returns the index of the visible page; page 0 is the hero page. */
	public int getCurrentPage() {
		// Integer division truncates. Example: offset 1500 at width 1080 is page 1. A zero width
		// before layout throws ArithmeticException.
		return getScrollOffset() / getWidth();
	}

	/** Removes all transformations. */
	public void resetChildTransforms() {
		if (pageTransformer == null) return;
		for (int page = getChildCount() - 1; page >= 0; page--) {
			pageTransformer.transformPage(getChildAt(page), 0);
		}
	}

	/** Adds the layout to a window of the given type, or updates it if already attached. */
	public void addToWindow(int windowType) {
		layoutParams.type = windowType;
		// Flags are replaced, not merged, on every call. The fallback branch replaces them again
		// before FLAG_ALT_FOCUSABLE_IM is added.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9 (also extend into the display cutout area)
			layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		} else if (config.coverStatusBar) { // size to the real display height
			layoutParams.height = getDisplaySize().y;
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		}

		layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// A final X of 0 is what isOpen() and the first-swipe branch in scrollToPage treat as
		// closed.
		scroller.setFinalX(0);
		setVisibility(GONE); // hidden until opened

		try { // update the current layout if we're already active
			if (!isAttachedToWindow()) {
				windowManager.addView(this, layoutParams);
			} else {
				windowManager.updateViewLayout(this, layoutParams);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/** Removes the layout from its window. */
	public void removeFromWindow() {
		try {
			windowManager.removeViewImmediate(this);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/** Scrolls to the specified page. Use 0 for the hero page. */
	public void scrollToPage(int pageIndex, boolean animate) {
		// Example: page 2, width 1080, factor -1 and scrollX -1080 give -2160 + 1080 = -1080.
		int offset = pageIndex * getWidth() * factor - getScrollX();

		if (pageIndex == 1 && scroller.getFinalX() == 0) { // first swipe is special
			int width = getWidth();

			// targetPage is non-zero here only after onConfigurationChanged ran while hidden. The
			// width is then taken from the display, not from getWidth() of the last layout.
			if (targetPage != 0 && getScrollOffset() == 0) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					width = getResources().getDisplayMetrics().widthPixels;
				} else {
					width = getDisplaySize().x;
				}
			}

			scroller.startScroll(getScrollX(), 0, pageIndex * width * factor - getScrollX(), 0, config.animationSpeed);
		} else if (pageIndex != 0) { // scroll to a card
			if (animate) {
				scroller.startScroll(getScrollX(), 0, offset, 0, 450);
			} else {
				scrollBy(offset, 0);
				if (pageListener != null) pageListener.onPageChanged(getCurrentPage());
			}
		} else { // hero page
			// Card page n is child n-1. A target above 0 means a card other than the first is
			// showing.
			targetPage = getCurrentPage() - 1;
			if (targetPage > 0) { // swap the positions of the first and the target child
				View currentPage = getChildAt(0);
				View targetChild = getChildAt(targetPage);

				// The first child and the target child swap places, and scrollBy shifts by the
				// same amount so nothing moves on screen. The return then covers only one page
				// width.
				offset = currentPage.getLeft() - targetChild.getLeft();
				currentPage.offsetLeftAndRight(-offset);
				targetChild.offsetLeftAndRight(offset);
				scrollBy(offset, 0);
			}

			// dispatchTouchEvent drops events until 100 ms plus animationSpeed after this call.
			ignoreTouchUntil = SystemClock.uptimeMillis() + 100; // ignore touches while scrolling back
			scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, config.animationSpeed);
		}

		invalidate(); // runs computeScroll
	}

	/** Sets the interface between scrolling events and view modifiers. */
	public void setPageTransformer(PageTransformer transformer) {
		resetChildTransforms();
		pageTransformer = transformer;
		// getChildDrawingOrder only takes effect while this is enabled.
		setChildrenDrawingOrderEnabled(transformer != null && transformer.isDrawingReversed());
	}

	/** Performs scroll animations and hides the layout once back on the hero page. */
	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) return;
		scrollTo(scroller.getCurrX(), 0);

		if (!scroller.isFinished()) {
			invalidate(); // continue animation
			return;
		}

		if (pageListener != null) {
			// The reported page is capped at the child count, the last card.
			pageListener.onPageChanged(Math.min(getChildCount(), getCurrentPage()));
		}

		// Back on the hero page, the layout hides. Clearing targetPage ends the child swap that
		// scrollTo applies.
		if (getScrollX() == 0) {
			setVisibility(GONE);
			resetChildTransforms();
			targetPage = 0;
		}
	}

	/** Scrolls back to the hero page on the Back key; never consumes the event. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getScrollOffset() != 0) {
			scrollToPage(0, true);
		}
		// Returning false leaves the Back key for other handlers even after it starts a scroll.
		return false;
	}

	/** Detects two-finger pinches and otherwise passes touch events on. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getEventTime() - ignoreTouchUntil <= config.animationSpeed) {
			return false; // ignore events during a scroll to hero page
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				pinching = false;
				pinchStartX = event.getX();
				pinchStartY = event.getY();
			} break;

			case MotionEvent.ACTION_POINTER_DOWN: {
				if (event.getPointerCount() != 2) break; // we only care about two-finger pinches
				pinching = true;
				// The distance is measured from the first finger's down point, not its current
				// position. POINTER_UP subtracts the closing distance, so the result is positive
				// when the second finger ends nearer.
				swipeDistance = (float) Math.sqrt(Math.pow(event.getX(1) - pinchStartX, 2) +
					Math.pow(event.getY(1) - pinchStartY, 2));

				// cancel the touch stream for the children
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(event);
			} break;

			case MotionEvent.ACTION_POINTER_UP: {
				if (event.getPointerCount() != 2) break; // we only care about two-finger pinches
				swipeDistance -= Math.sqrt(Math.pow(event.getX(1) - pinchStartX, 2) +
					Math.pow(event.getY(1) - pinchStartY, 2));
			} break;

			case MotionEvent.ACTION_UP: {
				if (!pinching || pageListener == null) break; // we only report pinches

				// Ending more than 50 px nearer reports onPinchOut; more than 50 px farther
				// reports onPinchIn.
				if (swipeDistance > 50) {
					pageListener.onPinchOut();
				} else if (swipeDistance < -50) {
					pageListener.onPinchIn();
				} }
		}

		// Once pinching, all events are consumed without reaching the children until the next
		// ACTION_DOWN.
		return pinching || super.dispatchTouchEvent(event);
	}

	/** Scrolls with the finger and settles on a page when it is lifted. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				scroller.abortAnimation();
				touchLastX = event.getX();
				touchStartX = event.getX();
				touchStartY = event.getY();
			} break;

			case MotionEvent.ACTION_MOVE: { // horizontal movement
				// This is the offset the move would produce, made positive in either direction by
				// factor.
				swipeDistance = (getScrollX() + touchLastX - event.getX()) * factor;

				if (swipeDistance < 0) { // before the start: clamp
					setScrollX(0);
				} else {
					float delta;
					if (swipeDistance > getScrollRange()) { // past the end: move slower
						// Example: a 40 px finger move past the end scrolls 10 px.
						delta = (touchLastX - event.getX()) / 4f;
					} else {
						delta = touchLastX - event.getX();
					}
					// The cast drops fractions, and touchLastX advances anyway.
					scrollBy((int) delta, 0);
				}

				touchLastX = event.getX();
			} break;

			case MotionEvent.ACTION_UP: { // settle on a page
				int scrollX = getScrollOffset();
				velocityTracker.computeCurrentVelocity(1000);

				// While closed, any drag over 20 px opens to the first card.
				if (scroller.getFinalX() == 0 && scrollX > 20) {
					scrollToPage(1, true); // open to the first card
				} else {
					int page;
					if (scrollX >= getScrollRange()) { // past the last card
						// Page childCount is the last card, so an overscroll snaps back to it.
						page = getChildCount();
					} else if (Math.abs(velocityTracker.getXVelocity()) <= 500) {
						// This rounds to the nearest page. Example: (1700 + 540) / 1080 = 2.
						page = (scrollX + getWidth() / 2) / getWidth();
					} else if (velocityTracker.getXVelocity() * factor > -500 * factor) {
						page = getCurrentPage();
					} else { // swiping hard enough to scroll
						page = getCurrentPage() + 1;
					}

					scrollToPage(page, true);
				}

				velocityTracker.recycle();
				velocityTracker = null;
			} break;

			case MotionEvent.ACTION_CANCEL: {
				// A cancel settles on a card, never on the hero page.
				scrollToPage(Math.max(1, getCurrentPage()), true);
			}
		}
		return true; // handled
	}

	/** Keeps track of the start position of a gesture, and detects whether horizontal scrolling. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // initialise swipe velocity tracker
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Feeding these through onTouchEvent sets the start positions and velocity tracker
				// even when a child takes the gesture.
				onTouchEvent(event); // track the gesture from its start
			} break;

			case MotionEvent.ACTION_MOVE: { // detect initial horizontal movement
				// X and Y are both measured from the gesture start.
				swipeDistance = Math.abs(touchStartX - event.getX());
				touchLastX = event.getX();
				float deltaY = Math.abs(touchStartY - event.getY()); // ensure swipe is horizontal

				if (swipeDistance > deltaY && swipeDistance > 20) {
					return true; // interceptTouchEvent moves to onTouchEvent, to start moving
				}
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	/** Scrolls back to the hero page when the configuration changes. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getScrollOffset() != 0) {
			scrollToPage(0, false);
		} else if (getVisibility() == GONE) {
			// -4 is non-zero, so the next first swipe measures the display width. It is not above
			// 0, so scrollTo performs no swap.
			targetPage = -4;
		}
	}

	/** Passes the stored click listener on to each added child. */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);

		child.setOnClickListener(childClickListener);
	}

	/** Sets the scroll direction and shows the layout. */
	public void prepare() {
		factor = config.rightToLeft ? -1 : 1;
		setVisibility(VISIBLE);
	}

	/** Detects scrolling and overrides background colour to look like a scrolling panel. */
	@Override
	public void scrollTo(int x, int y) {
		// Y is forced to 0; only horizontal scrolling exists.
		super.scrollTo(x, 0);

		int offset = getScrollOffset(); // left-oriented 0 to width
		int page = getCurrentPage();
		int pages = getChildCount();
		int width = getWidth();

		// This reads as (gradientBackground && offset <= width) || pages == 0. Example: offset 540 at
		// width 1080 gives alpha 75, i.e. 0x4B000000.
		if (config.gradientBackground && offset <= width || pages == 0) { // hero or no pages
			setBackgroundColor(offset * 150 / width << 24); // used as alpha component
		}

		if (pageTransformer == null) return;
		// Example: offset 1620, width 1080 and page 1 give 0.5.
		float offsetFrac = (float) (offset - width * page) / width;

		if (page > 0 && page <= pages) {
			// Child page-1 is the card scrolling out.
			pageTransformer.transformPage(getChildAt(page - 1), offsetFrac);
		}

		// During a return to the hero page, the swapped target child is transformed in place of
		// child 0.
		if (targetPage > 0) page = targetPage;
		if (page >= 0 && page < pages) {
			pageTransformer.transformPage(getChildAt(page), offsetFrac - 1);
		}
	}

	/** Draws the children from right-most to left-most. */
	@Override
	protected int getChildDrawingOrder(int childCount, int childIndex) {
		return childCount - childIndex - 1;
	}

	/** Returns true if the screen is active. */
	public boolean isOpen() {
		// The result changes as soon as an animation starts, not when it ends.
		return scroller.getFinalX() != 0;
	}

	/** Measures self and the children. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int height = MeasureSpec.getSize(heightSpec);

		// This matches the real-display window height that addToWindow sets in the same case.
		if (config.coverStatusBar && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			height = getDisplaySize().y;
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}

		setMeasuredDimension(MeasureSpec.getSize(widthSpec), height);

		for (int index = getChildCount() - 1; index >= 0; index--) {
			getChildAt(index).measure(widthSpec, heightSpec);
		}
	}

	/** Lays out child views horizontally. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int index = getChildCount() - 1; index >= 0; index--) {
			View child = getChildAt(index);

			if (config.rightToLeft) { // right to left
				// Child i ends at -width*i, so offset width*(i+1) shows it when scrolling
				// leftwards.
				int x = -getWidth() * (index + 1);
				child.layout(x, 0, x + child.getMeasuredWidth(), getHeight());
			} else { // symmetric reverse
				// Child 0's right edge is at 2*width, so offset width shows it. Each later card
				// sits one width further right.
				int x = getWidth() * (2 + index);
				child.layout(x - child.getMeasuredWidth(), 0, x, getHeight());
			}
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

	/** Also stores the listener for passing on to children. */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
		// Only children added afterwards receive the listener, through onViewAdded.
		childClickListener = listener;
	}

	/** Also applies to each of the child views. */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		for (int index = getChildCount() - 1; index >= 0; index--) {
			// Children follow the parent, so hiding the layout also hides every card.
			getChildAt(index).setVisibility(visibility);
		}
	}
}
