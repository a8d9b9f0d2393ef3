/*
 * Vertical scrolling container. Its range runs from -paddingTop to getMaxScrollY, with rubber-band
 * dragging past either end, fling, and a 500 ms spring back on release. Touches go to children
 * until a mostly vertical move is seen, and nested vertical scrolls from a RecyclerView child can
 * hold that interception off. A ScrollDecorator, once set, is offered every touch and draws below
 * and above the children. Subclasses measure and position children and set contentHeight; onLayout
 * here only clamps scrollY and reattaches the decorator.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Scroller;

public abstract class BaseScrollLayout extends ViewGroup {
    /**
     * Bottom of the laid-out children, set by subclasses; it bounds scrolling through
     * getMaxScrollY.
     */
    public int contentHeight;
    private float lastTouchX;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    /**
     * True only while a release fling runs, so computeScroll clamps it at the range ends instead
     * of letting it overshoot.
     */
    private boolean flinging;
    public int visibleWidth;
    private Scroller scroller;
    /**
     * Set by the nested-scroll callbacks; while true, onInterceptTouchEvent won't take over a
     * vertical drag.
     */
    private boolean interceptScroll;
    private ScrollDecorator decorator;
    protected boolean rightToLeft;

    public BaseScrollLayout(Context ctx) {
        this(ctx, (byte) 0);
    }

    private BaseScrollLayout(Context ctx, byte b) {
        this(ctx, '\0');
    }

    public BaseScrollLayout(Context ctx, char c) {
        super(ctx, null, 0);
        scroller = new Scroller(ctx);
        // Together with the empty sendAccessibilityEvent overrides, this keeps the container
        // itself out of accessibility.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private int getMaxScrollY() {
        // Example: contentHeight 2000, paddingBottom 40 and height 1500 give 540. With content
        // shorter than the view the result falls back to -paddingTop, so the range collapses to
        // one point and nothing scrolls.
        return Math.max(-getPaddingTop(), contentHeight + getPaddingBottom() - getHeight());
    }

    public final boolean hasDecorator() {
        return decorator != null;
    }

    /**
     * @param rightToLeft true if the current layout direction is RTL.
     */
    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public final void addViewInLayoutAt(View view, int index) {
        addViewInLayout(view, index, view.getLayoutParams());
    }

    /**
     * The old decorator is cleared before the new one gets its host and attach call. Passing the
     * current one again does nothing, and passing null just removes it.
     */
    public final void setDecorator(ScrollDecorator d) {
        if (decorator != d) {
            if (decorator != null)
                decorator.clear();

            decorator = d;

            if (decorator != null) {
                //noinspection unchecked
                decorator.host = this;
                decorator.attach();
            }

            invalidate();
        }
    }

    @Override public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (flinging) {
                // Fling ends are clamped at once rather than overshooting; spring-back scrolls
                // started on release leave flinging false and run to their target unchanged.
                if (scroller.getCurrY() < -getPaddingTop()) {
                    scroller.abortAnimation();
                    setScrollY(-getPaddingTop());
                    return;
                }
                if (scroller.getCurrY() > getMaxScrollY()) {
                    scroller.abortAnimation();
                    setScrollY(getMaxScrollY());
                    return;
                }
            }
            setScrollY(scroller.getCurrY());
            // Invalidating asks for another frame, which calls computeScroll again until the
            // scroller finishes.
            invalidate();
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        if (decorator == null)
            super.dispatchDraw(canvas);
        else {
            // Decorator background first, then children, then the decoration on top of them.
            decorator.onDraw(canvas);
            super.dispatchDraw(canvas);
            decorator.drawDecoration(canvas);
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        // With a decorator, every gesture is taken here so onTouchEvent can offer it to the
        // decorator.
        if (decorator != null) // about to intercept
            return true;
        int action = e.getAction();
        if ( action == MotionEvent.ACTION_DOWN ) {
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            scroller.abortAnimation();
            flinging = false;
            interceptScroll = false;
        }
        if ( action == MotionEvent.ACTION_MOVE ) {
            // Deltas are per event, since the last position is updated on every move. An event
            // moving more than 20 px, mostly vertically, starts interception and stops the parent
            // from intercepting.
            float dx = Math.abs(e.getX() - lastTouchX);
            float dy = Math.abs(e.getY() - lastTouchY);
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            if ( !interceptScroll && dy > dx ) {
                if ( dy > 20 ) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Re-applying the current direction lets a subclass override recompute its horizontal
        // offset after each layout.
        setRightToLeft(rightToLeft);

        // Clamps scrollY back into range when the size or content height changed.
        if (getScrollY() < -getPaddingTop()) {
            setScrollY(-getPaddingTop());
        } else if (getScrollY() > getMaxScrollY()) {
            setScrollY(getMaxScrollY());
        }
        if (decorator != null) {
            decorator.attach();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode; children are not measured here.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * 嵌套滑动回调
     * @param target 实现NestedScrollingChildHelper的view
     * @param dxConsumed 本次处理的水平滑动距离
     * @param dyConsumed 本次处理的垂直方向滑动距离
     * @param dxUnconsumed 本次未处理的水平滑动距离
     * @param dyUnconsumed 本次未处理的垂直方向滑动距离
     */
    @Override public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // True when a RecyclerView child used up all of its vertical scroll;
        // requestDisallowInterceptTouchEvent then sets the flag on this view and passes it up to
        // the parents.
        interceptScroll = target instanceof RecyclerView && dyUnconsumed == 0;
        requestDisallowInterceptTouchEvent(interceptScroll);
    }

    /**
     * 开始嵌套滑动时回调
     * @param child 要进行嵌套scroll的子控件
     * @param target 触发嵌套操作的具体控件
     * @param nestedScrollAxes 嵌套滑动操作
     *                         SCROLL_AXIS_HORIZONTAL,SCROLL_AXIS_VERTICAL,SCROLL_AXIS_NONE
     * @return 是否接受嵌套滑动
     */
    @Override public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // 只处理垂直方向的滑动
        interceptScroll = (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
        return interceptScroll;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        // A decorator that handles a move consumes it, but down, up and cancel still run below so
        // the tracker and scroller stay in step.
        if (decorator != null &&
                decorator.onTouchEvent(e) && action == MotionEvent.ACTION_MOVE)
            return true;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(e);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            scroller.abortAnimation();
            lastTouchY = e.getY();
            flinging = false;
            super.onTouchEvent(e);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Units of 1000 give pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            if (getScrollY() < -getPaddingTop()) {
                scroller.startScroll(0, getScrollY(), 0, -getPaddingTop() - getScrollY(), 500);
            } else if (getScrollY() > getMaxScrollY()) {
                scroller.startScroll(0, getScrollY(), 0, getMaxScrollY() - getScrollY(), 500);
            } else if (decorator != null || Math.abs(velocityTracker.getYVelocity()) >= 10 || e.getEventTime() - e.getDownTime() >= 300) {
                scroller.fling(0, getScrollY(), 0, (int) -velocityTracker.getYVelocity(), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                flinging = true;
            } else {
                super.onTouchEvent(e);
            }
            velocityTracker.recycle();
            velocityTracker = null;
            invalidate();
            break;

        case MotionEvent.ACTION_MOVE:
            // The test is on where the scroll would land; past either end the step is quartered
            // for a rubber-band feel, so a 40 px drag beyond the bottom scrolls 10 px.
            float actualDeltaY = lastTouchY - e.getY();
            float actualPreviousScrollY = getScrollY();
            float actualCurrentScrollY = actualPreviousScrollY + actualDeltaY;
            if (actualCurrentScrollY < -getPaddingTop()
            ||  actualCurrentScrollY > getMaxScrollY()) {
                actualDeltaY /= 4;
            }
            scrollBy(0, (int) actualDeltaY);
            lastTouchY = e.getY();
            break;
        }
        // Always consumes, so later events of the gesture keep coming here.
        return true;
    }

    @Override public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (decorator != null)
            decorator.onViewAdded(child);
    }

    @Override public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (decorator != null)
            decorator.onViewRemoved(child);
    }

    /**
     * Empty, so this view sends no accessibility events.
     */
    @Override public void sendAccessibilityEvent(int eventType) {

    }

    @Override public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {

    }

    @Override public void setPivotX(float pivotX) {
        // In left-to-right mode these setters mirror their input: pivotX becomes width minus
        // pivotX, and rotations and translationX change sign. Right-to-left passes values through.
        super.setPivotX(rightToLeft ? pivotX : getWidth() - pivotX);
    }

    @Override public void setRotationY(float rotationY) {
        super.setRotationY(rightToLeft ? rotationY : -rotationY);
    }

    @Override public void setTranslationX(float translationX) {
        super.setTranslationX(rightToLeft ? translationX : -translationX);
    }

    @Override public void setRotation(float rotation) {
        super.setRotation(rightToLeft ? rotation : -rotation);
    }
}
