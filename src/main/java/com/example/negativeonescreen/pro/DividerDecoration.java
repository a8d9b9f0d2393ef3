package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// setting页面的横线。
final class DividerDecoration extends ItemDecoration {
    /**
     * Pixel gap left at both ends of each line.
     */
    final int dividerInset;
    final Paint dividerPaint;
    final ItemListDialog owner;
    DividerDecoration(ItemListDialog dialog, int i, Paint paint) {
        super();
        this.owner = dialog;
        this.dividerInset = i;
        this.dividerPaint = paint;
    }

    /**
     * Draws a line along each visible child's bottom edge, inset by dividerInset on both sides.
     */
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = recyclerView.getChildAt(i);
            // A line is drawn only when Oo0OOOOo for the child is below the item count.
            if (RecyclerView.Oo0OOOOo(child) < this.owner.items.size()) {
                canvas.drawLine((float) this.dividerInset, (float) child.getBottom(), (float) (recyclerView.getWidth() - this.dividerInset), (float) child.getBottom(), this.dividerPaint);
            }
        }
    }
}
