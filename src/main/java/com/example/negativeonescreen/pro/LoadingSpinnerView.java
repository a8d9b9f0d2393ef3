/*
 * Adds two gear-like marks to the inherited progress drawing: a filled ball of radius 4 dp at each
 * horizontal end. Each ball is circled by spokes from 1.5 to 2 radii out, eight on the right and
 * four on the left. Each updateProgressFromX call turns one gear 4°, chosen by whether x went up,
 * and onDraw rotates the spokes by those angles.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class LoadingSpinnerView extends ProgressView {

    /**
     * 小球所在环的旋转角度
     */
    private int ringAngle;
    private int secondAngle;

    /**
     * 球半径
     */
    private float spokeRadius;
    private int ringColor;
    private float lastProgress;

    public LoadingSpinnerView(Context context) {
        super(context);

        spokeRadius = DisplayUtils.dpToPx(4);
    }

    @Override protected final void updateProgressFromX(float x) {
        super.updateProgressFromX(x);

        // progress增大时右侧齿轮转-4°，否则左侧齿轮转+4°
        if (x - lastProgress > 0) {
            // ringAngle stays in (-360, 0] and secondAngle in [0, 360); an unchanged or smaller x
            // turns the left gear.
            ringAngle = (ringAngle -= 4) % 360;
        } else {
            secondAngle = (secondAngle += 4) % 360;
        }
        lastProgress = x;
    }

    @Override protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        // With a 4 dp radius the stroke is 7/6 dp.
        paint.setStrokeWidth(spokeRadius * 7 / 24);


        // 右侧齿轮每隔45°画一根辐条
        for (int i = 0; i < 8; i++) {
            // sin is subtracted because canvas y grows downward, so a rising angle turns
            // counterclockwise on screen.
            float radian = (float) ((45 * i + ringAngle) * Math.PI / 180);
            // The right center simplifies to width minus paddingRight minus the radius, keeping
            // the ball inside the padding.
            canvas.drawLine(
                    (float) (getMeasuredWidth() - 2 * spokeRadius - getPaddingRight() + spokeRadius + 3 * spokeRadius * Math.cos(radian) / 2),
                    (float) (getMeasuredHeight() / 2 - 3 * spokeRadius * Math.sin(radian) / 2),
                    (float) (getMeasuredWidth() - 2 * spokeRadius - getPaddingRight() + spokeRadius + 2 * spokeRadius * Math.cos(radian)),
                    (float) (getMeasuredHeight() / 2 - 2 * spokeRadius * Math.sin(radian)),
                    paint);
        }

        for (int i = 0; i < 4; i++) {
            float radian = (float) ((90 * i + secondAngle) * Math.PI / 180);
            canvas.drawLine(
                    (float) (getPaddingLeft() + spokeRadius + 3 * spokeRadius * Math.cos(radian) / 2),
                    (float) (getMeasuredHeight() / 2 - 3 * spokeRadius * Math.sin(radian) / 2),
                    (float) (getPaddingLeft() + spokeRadius + 2 * spokeRadius * Math.cos(radian)),
                    (float) (getMeasuredHeight() / 2 - 2 * spokeRadius * Math.sin(radian)),
                    paint);
        }


        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getMeasuredWidth() - 2 * spokeRadius - getPaddingRight() + spokeRadius, getMeasuredHeight() / 2, spokeRadius, paint);
        canvas.drawCircle(getPaddingLeft() + spokeRadius, getMeasuredHeight() / 2, spokeRadius, paint);
    }

    @Override public final void setColor(int color) {
        super.setColor(color);
        // Spokes and balls are drawn in this derived color, not the given one.
        ringColor = DisplayUtils.deriveColor(color);
    }
}
