/*
 * Draws a horizontal line under each visible row of the item list dialog's recycler view, inset by
 * the same margin on both sides and painted with the paint passed in.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// setting页面的横线。
final class DividerDecoration extends RecyclerView.ItemDecoration {
    final int dividerInset;
    final Paint dividerPaint;
    final ItemListDialog owner;
    DividerDecoration(ItemListDialog dialog, int inset, Paint paint) {
        super();
        this.owner = dialog;
        this.dividerInset = inset;
        this.dividerPaint = paint;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Walks the attached children; onDraw paints before the children, so a line lies under any
        // child view drawn over it.
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = recyclerView.getChildAt(i);
            // A line is drawn only when the child's adapter position is below the item count.
            if (recyclerView.getChildAdapterPosition(child) < this.owner.items.size()) {
                // The line runs along the child's bottom edge from x = inset to width - inset;
                // with a 75 px inset and a 1080 px wide list it spans 75 to 1005.
                canvas.drawLine(this.dividerInset, child.getBottom(), recyclerView.getWidth() - this.dividerInset, child.getBottom(), this.dividerPaint);
            }
        }
    }
}
