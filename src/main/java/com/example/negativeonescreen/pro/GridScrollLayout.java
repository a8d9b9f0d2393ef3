/*
 * Scrolling grid whose cells are visibleWidth divided by columns wide and, unless set, as tall as
 * wide. onMeasure both measures and places each child from its GridLayoutParams cell position and
 * span. It records the lowest child bottom as contentHeight for the base scroll range. setGridSize
 * requests a new layout only when a value changed.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class GridScrollLayout extends BaseScrollLayout {
    public int columns = 32;
    public float cellHeight;
    public float cellWidth;//单元格的宽，由可见宽度除以列数得到
    public GridScrollLayout(Context context) {
        super(context);
    }

    @Override public final void setRightToLeft(boolean rightToLeft) {
        super.setRightToLeft(rightToLeft);
        // In right-to-left mode scroll X is 0; otherwise it is visibleWidth minus the width. For
        // example, 1080 − 1200 = -120 shifts content right so its right edge meets the view's
        // right edge. The base onLayout reapplies this after each layout.
        setScrollX(rightToLeft ? 0 : visibleWidth - getWidth());
    }

    public final void setGridSize(int newVisibleWidth, int newColumns, int newCellHeight) {
        boolean modified = visibleWidth != newVisibleWidth;
        visibleWidth = newVisibleWidth;
        // A column count of 0 or less is ignored, keeping the divisor positive.
        if (newColumns > 0 && columns != newColumns) {
            columns = newColumns;
            modified = true;
        }
        if (cellHeight != newCellHeight) {
            cellHeight = newCellHeight;
            modified = true;
        }
        if (modified)
            requestLayout();
    }

    @Override protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Every child gets these defaults; XML attributes are ignored.
        return new GridLayoutParams(2, 30, 0, 0);
    }

    @Override public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    /**
     * 设定好每个view的具体的宽高和位置
     */
    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        cellWidth = visibleWidth / (float) columns;
        // A cellHeight of 0 or less falls back to square cells.
        if (cellHeight <= 0)
            cellHeight = cellWidth;
        contentHeight = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            GridLayoutParams glps = (GridLayoutParams) child.getLayoutParams();
            int cw, ch;
            if (glps.width > 0) {
                cw = MeasureSpec.makeMeasureSpec((int) (cellWidth * glps.width), MeasureSpec.EXACTLY);
            } else {
                // Without an explicit span, a child may be up to columns − 4 cells wide and half
                // this view's height tall.
                cw = MeasureSpec.makeMeasureSpec((int) (cellWidth * (columns - 4)), MeasureSpec.AT_MOST);
            }
            if (glps.height > 0) {
                ch = MeasureSpec.makeMeasureSpec((int) (cellHeight * glps.height), MeasureSpec.EXACTLY);
            } else {
                ch = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / 2, MeasureSpec.AT_MOST);
            }
            child.measure(cw, ch);

            // Cell units become pixels: with cellWidth 33.75, x 4 and width 8 give left 135 and
            // right 405.
            int l = (int) (cellWidth * glps.x);
            int t = (int) (cellHeight * glps.y);
            // An unset span is the measured size in cells, at least 1. For example, cellWidth
            // 33.75 and a measured width of 100 give 2.96 cells.
            int r = (int) (cellWidth * (glps.x + (glps.width > 0 ? glps.width : Math.max(1, child.getMeasuredWidth() / cellWidth))));
            int b = (int) (cellHeight * (glps.y + (glps.height > 0 ? glps.height : Math.max(1, child.getMeasuredHeight() / cellHeight))));
            child.layout(l, t, r, b);
            // contentHeight feeds getMaxScrollY in the base class.
            contentHeight = Math.max(contentHeight, child.getBottom());
        }
    }
}
