package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing and touch plug-in for a BaseScrollLayout. host is assigned before attach(), which then
 * runs again on every layout pass.
 */
public abstract class ScrollDecorator<T extends BaseScrollLayout> {
    /**
     * Set by BaseScrollLayout.setDecorator. It is left as is when the decorator is replaced.
     */
    protected T host;

    /**
     * This method will be called in {@link android.view.ViewGroup#onLayout(boolean, int, int, int, int)}.
     */
    public abstract void attach();

    /**
     * Draw over the host's children.
     */
    public abstract void drawDecoration(Canvas canvas);

    /**
     * This method will be called when the decorator is replaced in {@link BaseScrollLayout#setDecorator}.
     */
    public abstract void clear();

    /**
     * Draw the background of the host.
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * @return true if the scrolling action is being handled by the decorator.
     */
    public abstract boolean onTouchEvent(MotionEvent e);

    public abstract void onViewAdded(View child);

    public abstract void onViewRemoved(View child);
}
