/*
 * Lets the user draw freehand with a red 10-pixel stroke. Each touch-down starts a new subpath at
 * the finger and each move extends it. onDraw strokes the single Path that holds every stroke so
 * far, since nothing clears it.
 */
package com.example.xf.negativeonescreen.pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {
	private Paint paint;
	private Path path;
	
	private float lastTouchX;
	private float lastTouchY;
	
	public PaintView(Context context) {
		this(context, null, 0);
	}

	public PaintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		path = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			path.moveTo(lastTouchX, lastTouchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// The control point equals the path's current point, so each piece comes out as a
			// straight segment from the previous touch position to the new one.
			path.quadTo(lastTouchX, lastTouchY, event.getX(), event.getY());
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Returning true claims the gesture, so move events keep arriving after ACTION_DOWN.
		invalidate();
		return true;
	}
	
}
