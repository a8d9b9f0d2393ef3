/*
 * Draws, over what ProgressView draws, a small rectangle, a filled shape that widens to the right,
 * and up to two right-facing half arcs. Touch drives the arcs through arcPhase: down resets it to
 * 0, each move steps it by +1 or -1 depending on whether the last progress from
 * updateProgressFromX rose or fell, and any other action restores 29 and redraws. The shape path
 * is rebuilt on each size change because it depends on height and padding.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

public final class PageArrowView extends ProgressView {
    private final Path arrowPath = new Path();
    /**
     * Base size s for every shape drawn here.
     */
    private float arrowSize = DisplayUtils.dpToPx(4);
    private int color;
    private int direction;
    /**
     * Starts at 29 (0b11101), the resting value that shows both arcs.
     */
    private int arcPhase = 0b11101;
    private float lastProgress;

    public PageArrowView(Context context) {
        super(context);
    }

    @Override
    protected final void updateProgressFromX(float progress) {
        super.updateProgressFromX(progress);
        // Equal progress counts as a decrease, giving -1.
        direction = lastProgress < progress ? 1 : -1;
        lastProgress = progress;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = this.paint;
        paint.setColor(color);
        // 0b10100 is 20. The outer arc shows only for arcPhase 20 to 29.
        if (arcPhase >= 0b10100) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(arrowSize / 4);
            // Box spans 2s/3 to 19s/8 right of the padding and 2s tall; with s = 4dp that is about
            // 2.7dp to 9.5dp.
            canvas.drawArc(getPaddingLeft() + arrowSize * 2 / 3, getHeight() / 2 - arrowSize,
                    getPaddingLeft() + arrowSize * 19 / 8, getHeight() / 2 + arrowSize,
                    -90, 180, false, paint);

        }
        paint.setStyle(Paint.Style.FILL);
        // Stem rectangle, s/2 wide and s tall, ending at the left padding and centred vertically.
        canvas.drawRect(getPaddingLeft() - arrowSize / 2, (getHeight() - arrowSize) / 2,
                getPaddingLeft(), (getHeight() + arrowSize) / 2, paint);

        canvas.drawPath(arrowPath, paint);

        // 0b01010 is 10. The inner arc shows for arcPhase 10 to 29.
        if (arcPhase >= 0b01010) {
            // Filled wedge, since useCenter is true, in a box from 4s/5 to 9s/5 right of the
            // padding and s tall.
            canvas.drawArc(getPaddingLeft() + arrowSize * 4 / 5, (getHeight() - arrowSize) / 2,
                    getPaddingLeft() + arrowSize * 9 / 5, (getHeight() + arrowSize) / 2,
                    -90, 180, true, paint);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        arrowPath.reset();
        // Left edge is s tall, matching the stem; the right edge rises and falls by s, so it is 3s
        // tall and still centred, 12dp for s = 4dp.
        arrowPath.moveTo(getPaddingLeft(), (getHeight() - arrowSize) / 2);
        arrowPath.rLineTo(arrowSize, -arrowSize);
        arrowPath.rLineTo(0, arrowSize * 3);
        arrowPath.rLineTo(-arrowSize, -arrowSize);
        arrowPath.close();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down hides both arcs by setting arcPhase to 0.
                arcPhase = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Steps by direction modulo 30, so arcPhase cycles through 0 to 29. For example, 0
                // with direction -1 gives (0+30-1)%30 = 29.
                arcPhase = (arcPhase + 0b11110 + direction) % 0b11110;
                break;
            default:
                // Up, cancel and all other actions restore the resting phase and redraw; down and
                // move don't call invalidate here.
                arcPhase = 0b11101;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void setColor(int newColor) {
        super.setColor(newColor);
        // onDraw paints with this derived color, while super receives the original.
        color = DisplayUtils.deriveColor(newColor);
    }
}
