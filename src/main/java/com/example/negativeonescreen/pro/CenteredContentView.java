/*
 * Mirrors another view: it takes the content view's current height as its own and draws that
 * view's pixels centered inside itself. onMeasure caches the height, and draw asks for a new
 * layout whenever the two differ. Each draw schedules another one a second later, so changes in
 * the content keep showing up.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class CenteredContentView extends View {
    public View content;
    private int cachedHeight;

    public CenteredContentView(Context context) {
        super(context);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // Draw the content view centered in this view.
        if (content != null) {
            if (cachedHeight != content.getHeight()) {
                requestLayout();
            }
            // Example: a 1080 by 400 view with 600 by 300 content shifts by 240 and 50.
            canvas.translate(
                    (getWidth() - content.getWidth()) / 2,
                    (getHeight() - content.getHeight()) / 2);
            content.draw(canvas);
            // Redraw periodically to follow changes of the content.
            postInvalidateDelayed(1000);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        // Height follows the content's current height.
        if (content != null) {
            cachedHeight = content.getHeight();
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                cachedHeight);
    }
}
