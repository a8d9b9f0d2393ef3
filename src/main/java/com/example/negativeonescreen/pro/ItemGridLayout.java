/*
 * Measures every child at exactly one column's width and at its natural height, then adds up the
 * tallest child of each row into its own height. onLayout then places the children left to right,
 * starting a new row after each columnCount children. setColumnCount asks for a new layout pass
 * only when the count changes. For example, 5 children in 4 columns make a row of 4 and a row of
 * 1.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal-width columns; each row is as tall as its tallest child.
 */
public final class ItemGridLayout extends ViewGroup {
    /**
     * Starts at 4 and setColumnCount never goes below 1, so the divisions and modulos below never
     * divide by zero.
     */
    private int columnCount = 4;

    public ItemGridLayout(Context context) {
        super(context);
    }

    /** A count below 1 is taken as 1. */
    public final void setColumnCount(int columns) {
        columns = Math.max(1, columns);
        if (columnCount != columns) {
            columnCount = columns;
            requestLayout();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division leaves the remainder unused at the right; 1003 px of content in 4
        // columns gives 250 px cells and 3 px spare.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY);
        // UNSPECIFIED lets each child choose its own height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // The row ends at its last column or at the last child.
            if (i % columnCount == columnCount - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // The width is kept at the spec's size, while resolveSize fits the summed row heights to
        // the parent's height constraint.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
        int top = getPaddingTop();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columnCount) * cellWidth;
            // Every child in a row shares the row's top, so shorter children leave a gap below
            // them. Their width is cellWidth because they were measured EXACTLY.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Unlike onMeasure there is no last-child check here, because top is not read after
            // the loop and a partial last row needs no advance.
            if (i % columnCount == columnCount - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
