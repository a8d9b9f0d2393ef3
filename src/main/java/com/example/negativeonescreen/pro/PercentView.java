/*
 * Horizontal bar that fills level percent of its width in color over a faint tint of the same
 * color, with text centered on it.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class PercentView extends View {
    public int color;
    public int textColor;
    public int level;
    public String text = "0%";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Rect textBounds;

    public PercentView(Context context) {
        super(context);

        paint.setTextSize(DisplayUtils.spToPx(13));
        textBounds = new Rect();
    }

    @Override protected final void onDraw(Canvas canvas) {
        // Keeps the RGB and forces alpha 0x44 for the unfilled track.
        canvas.drawColor(color & 0xffffff | 0x44000000);

        paint.setColor(color);
        // level is read as 0–100: width 600 and level 25 fill 150 px.
        canvas.drawRect(0, 0, getWidth() * level / 100f, getHeight(), paint);

        paint.setColor(textColor);
        // Centering uses textBounds, which must already hold the text's bounds; the baseline sits
        // half the text height below the middle.
        canvas.drawText(text, (getWidth() - textBounds.width()) / 2, (getHeight() + textBounds.height()) / 2, paint);
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Default height is 48 dp when not given exactly.
            h = (int) DisplayUtils.dpToPx(48);
        }
        setMeasuredDimension(w, h);
    }
}
