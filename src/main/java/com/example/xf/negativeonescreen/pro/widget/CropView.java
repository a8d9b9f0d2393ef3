/*
 * Shows a movable, resizable crop rectangle over the view, dims everything outside it, and draws
 * eight round handles on its corners and edge midpoints. onSizeChanged places the rectangle over
 * the middle half of the view. A touch-down then picks a handle or the interior, and each move
 * shifts the matching edges, or the whole rectangle, by the finger's travel since the previous
 * event. The public cropRect holds the result for callers to read.
 */
package com.example.xf.negativeonescreen.pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.negativeonescreen.pro.DisplayUtils;

public class CropView extends View {
	private Paint paint;
	private float handleRadius;

	/**
	 * Index of the handle grabbed at touch-down, 0 to 8 from the constants below. A value of 9
	 * means nothing was hit, and moves then change nothing.
	 */
	private int activeHandle;
	
	private final int HANDLE_TOP_LEFT = 0;
	private final int HANDLE_TOP = 1;
	private final int HANDLE_TOP_RIGHT = 2;
	private final int HANDLE_RIGHT = 3;
	private final int HANDLE_BOTTOM_RIGHT = 4;
	private final int HANDLE_BOTTOM = 5;
	private final int HANDLE_BOTTOM_LEFT = 6;
	private final int HANDLE_LEFT = 7;
	private final int CENTER = 8;
	
	/**
	 * Edges are moved independently, so left can pass right or top can pass bottom; onDraw sorts
	 * them before shading.
	 */
	public RectF cropRect = new RectF();
	
	private float lastTouchX;
	private float lastTouchY;
	
	public CropView(Context context) {
		this(context, null, 0);
	}

	public CropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(Color.WHITE);
		handleRadius = DisplayUtils.dpToPx(5.0f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float left = Math.min(cropRect.left, cropRect.right);
		float top = Math.min(cropRect.top, cropRect.bottom);
		float right = Math.max(cropRect.left, cropRect.right);
		float bottom = Math.max(cropRect.top, cropRect.bottom);
		// Half of the widest margin between the sorted rectangle and the view border. A stroke
		// twice this wide, centered one edge outside the rectangle, reaches from the crop bounds
		// out to that margin and so dims the whole outside. Example: a 400x400 view with the
		// rectangle at 100..300 gives edge 50, so a 100-wide stroke on the 50..350 outline covers
		// 0..100 and 300..400.
		float edge = Math.max(left, Math.max(top,
				Math.max(getMeasuredWidth() - right, getMeasuredHeight() - bottom))) / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(edge * 2);
		paint.setColor(0x77000000);
		canvas.drawRect(left - edge, top - edge, right + edge, bottom + edge, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		float halfHeight = cropRect.height() / 2;
		
		// Setting i to 0, 1 and 2 places handles at the top, middle and bottom of the left and
		// right edges. The two calls below add the top and bottom midpoints, for eight handles in
		// all.
		for(int i = 0; i < 3; i++){
			canvas.drawCircle(cropRect.left, cropRect.top + halfHeight * i,
					handleRadius, paint);
			canvas.drawCircle(cropRect.right, cropRect.top + halfHeight * i,
					handleRadius, paint);
		}
		
		canvas.drawCircle(cropRect.centerX(), cropRect.top, handleRadius, paint);
		canvas.drawCircle(cropRect.centerX(), cropRect.bottom, handleRadius, paint);
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division: a 401-pixel width gives left 100 and right 300.
		cropRect.left = w / 4;
		cropRect.right = w * 3 / 4;
		cropRect.top = h / 4;
		cropRect.bottom = h * 3 / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float deltaX, deltaY;
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			
			int handleCount = 8;
			// The value 9 matches no case in the move switch, so a drag that starts on no handle
			// leaves the rectangle alone.
			activeHandle = handleCount + 1;
			
			float touchX = lastTouchX;
			float touchY = lastTouchY;
			// The touch target is twice the drawn radius. Handles are tested in a fixed order and
			// the first hit wins, so on a small rectangle where targets overlap, the top-left
			// corner takes precedence over the top midpoint.
			float hitRadius = handleRadius * 2;
			
			double distance;
			
			distance = Math.sqrt( Math.pow(touchX - cropRect.left, 2) +
					Math.pow(touchY - cropRect.top, 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_TOP_LEFT;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.centerX(), 2) +
					Math.pow(touchY - cropRect.top, 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_TOP;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.right, 2) +
					Math.pow(touchY - cropRect.top, 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_TOP_RIGHT;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.right, 2) +
					Math.pow(touchY - cropRect.centerY(), 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_RIGHT;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.right, 2) +
					Math.pow(touchY - cropRect.bottom, 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_BOTTOM_RIGHT;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.centerX(), 2) +
					Math.pow(touchY - cropRect.bottom, 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_BOTTOM;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.left, 2) +
					Math.pow(touchY - cropRect.bottom, 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_BOTTOM_LEFT;
				break;
			}
			
			distance = Math.sqrt(Math.pow(touchX - cropRect.left, 2) +
					Math.pow(touchY - cropRect.centerY(), 2));
			if(distance <= hitRadius) {
				activeHandle = HANDLE_LEFT;
				break;
			}
			
			// The interior is checked only after every handle misses, so a touch near a handle but
			// inside the rectangle resizes rather than moves.
			if(cropRect.contains(touchX, touchY)) {
				activeHandle = CENTER;
				break;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the previous event, not from the touch-down, because the
			// last position is updated after every move.
			deltaX = event.getX() - lastTouchX;
			deltaY = event.getY() - lastTouchY;
			
			switch(activeHandle){
			case HANDLE_TOP_LEFT:
				cropRect.left += deltaX;
				cropRect.top += deltaY;
				break;
			case HANDLE_TOP:
				cropRect.top += deltaY;
				break;
			case HANDLE_TOP_RIGHT:
				cropRect.right += deltaX;
				cropRect.top += deltaY;
				break;
			case HANDLE_RIGHT:
				cropRect.right += deltaX;
				break;
			case HANDLE_BOTTOM_RIGHT:
				cropRect.right += deltaX;
				cropRect.bottom += deltaY;
				break;
			case HANDLE_BOTTOM:
				cropRect.bottom += deltaY;
				break;
			case HANDLE_BOTTOM_LEFT:
				cropRect.left += deltaX;
				cropRect.bottom += deltaY;
				break;
			case HANDLE_LEFT:
				cropRect.left += deltaX;
				break;
			case CENTER:
				cropRect.offset(deltaX, deltaY);
				break;
			default:
				break;
			}
			
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view receive the following move events.
		invalidate();
		return true;
	}
}
