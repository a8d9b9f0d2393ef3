/*
 * Draws a dot grid over a GridScrollLayout and lets the user select, move and resize its children
 * in whole grid cells. Touches run a small state machine held in the action field. A 500 ms hold
 * posts this Runnable, which picks the top-most child under the finger and, if the listener
 * accepts, brings it to the front and selects it. Later touches on the selection either move it or
 * drag one of its edges. Changes show live through translation and the red outline, and are
 * committed to GridLayoutParams on release only when onItemBoundsChanged returns true.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public final class ResizeOverlay extends ScrollDecorator<GridScrollLayout> implements Runnable {
	private View selectedView;
	/**
	 * Set while run moves the selected view to the front, so the remove and add callbacks this
	 * causes do not clear or replace the selection.
	 */
	private boolean reordering;
	private float lastTouchX;
	private float lastTouchY;
	private int action;
	/**
	 * The grid line that the dragged edge would snap to during a resize, in columns or rows; it
	 * replaces that edge in the outline until release.
	 */
	private int edgeValue;
	
	public ResizeOverlay(ResizeListener listener){
		resizeListener = listener;
		paint = new Paint();
		paint.setTextSize(DisplayUtils.dpToPx(15));
		paint.setLinearText(true);
		path = new Path();
		textBounds = new Rect();
	}

	/**
	 * Nearest grid line, rounding half up. With cellWidth 100, 149 gives 1 and 150 gives 2.
	 */
	private int toColumn(float x){
		return Math.round(x / this.host.cellWidth);
	}

	private int toRow(float y){
		return Math.round(y / this.host.cellHeight);
	}
	
	/**
	 * Column of the view's current left edge, including any move translation, so during a move it
	 * gives the snapped target column.
	 */
	private int getLeft() {
		return toColumn(selectedView.getLeft() + selectedView.getTranslationX());
	}

	private int getRight() {
		return toColumn(selectedView.getRight() + selectedView.getTranslationX());
	}

	private int getTop() {
		return toRow(selectedView.getTop() + selectedView.getTranslationY());
	}

	private int getBottom() {
		return toRow(selectedView.getBottom() + selectedView.getTranslationY());
	}

	private void resetTranslation() {
		if(selectedView != null){
			selectedView.setTranslationX(0);
			selectedView.setTranslationY(0);
		}
	}
	
	private void clearSelection() {
		if(selectedView != null){
			resetTranslation();
		    selectedView = null;
		    action = ACTION_NONE;
		    host.invalidate();
		}
	}

	private void setHorizontalBounds(View view, int left, int right) {
		if(view == null) return;
		GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();
		// Width is counted in cells. The new x and width are stored only when the listener accepts
		// them, but translation is cleared and layout is requested either way.
		int width = right - left;
		if (resizeListener != null && resizeListener.onItemBoundsChanged(host.indexOfChild(view), left, lp.y, width, lp.height)) {
			lp.x = left;
			lp.width = width;
		}
		resetTranslation();
		host.requestLayout();
	}

	private void setVerticalBounds(View view, int top, int bottom) {
		if(view == null) return;
		GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();
		int height = bottom - top;
		if (resizeListener != null && resizeListener.onItemBoundsChanged(host.indexOfChild(view), lp.x, top, lp.width, height)) {
			lp.y = top;
			lp.height = height;
		}
		resetTranslation();
		host.requestLayout();
	}
	
    private float cachedCellWidth, cachedCellHeight;
    private int cachedHeight;
    private Path path;
    
	@Override
	public void attach() {
        // The dot path covers the taller of the view and its content, and it is rebuilt only when
        // the cell size changes or this height outgrows the cached one.
        int height = Math.max(host.getHeight(), host.contentHeight);
        if (cachedCellWidth != host.cellWidth || cachedCellHeight != host.cellHeight || cachedHeight < height) {
            cachedCellWidth = host.cellWidth;
            cachedCellHeight = host.cellHeight;
            // Half a view height is added as a margin, so the path is rebuilt only after the
            // content grows beyond that margin.
            cachedHeight = height + host.getHeight() / 2; 
            path.reset();
            for (int i = host.columns; i >= 0; --i) {
                for (int j = (int) (cachedHeight / cachedCellHeight); j >= 0; --j) {
                    // Places one dot at each grid intersection, from column 0 to columns
                    // inclusive; with 4 columns, cell height 100 and cachedHeight 1000, that is 5
                    // by 11, or 55 dots.
                    path.addCircle(i * cachedCellWidth, j * cachedCellHeight, dotRadius, Path.Direction.CCW);
                }
            }
        }
	}
	private final float dotRadius = 2;
	private final float touchSlop = 40;
	private final float strokeWidth = 4;
	private final float handleLength = 80;
	private final float handleStrokeWidth = 10;

	private String labelX = "X: %d";
	private String labelY = "Y: %d";
	private String labelWidth = "W: %d";
	private String labelHeight = "H: %d";
	
	private Paint paint;
	
	@Override
	public void drawDecoration(Canvas canvas) {
		if (selectedView == null) return;
		float left = getLeft() * this.host.cellWidth;
		float top = getTop() * this.host.cellHeight;
		float right = getRight() * this.host.cellWidth;
		float bottom = getBottom() * this.host.cellHeight;
		// The edge being dragged is drawn at its pending snap value instead of the view's current
		// edge.
		switch (action) {
			case ACTION_RESIZE_LEFT: left = edgeValue * this.host.cellWidth; break;
			case ACTION_RESIZE_TOP: top = edgeValue * this.host.cellHeight; break;
			case ACTION_RESIZE_RIGHT: right = edgeValue * this.host.cellWidth; break;
			case ACTION_RESIZE_BOTTOM: bottom = edgeValue * this.host.cellHeight; break;
		}
		float scrollRight = host.getWidth() + host.getScrollX();
		float scrollBottom = host.getHeight() + host.getScrollY();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.RED);
		canvas.drawLine(left, host.getScrollY(), left, scrollBottom, paint);
		canvas.drawLine(host.getScrollX(), top, scrollRight, top, paint);
		canvas.drawLine(right, host.getScrollY(), right, scrollBottom, paint);
		canvas.drawLine(host.getScrollX(), bottom, scrollRight, bottom, paint);
		
		float startX = (left + right) / 2 - handleLength / 2;
		float startY = (top + bottom) / 2 - handleLength / 2;
		paint.setStrokeWidth(handleStrokeWidth);
		canvas.drawLine(left, startY, left, startY + handleLength, paint);
		canvas.drawLine(startX, top, startX + handleLength, top, paint);
		canvas.drawLine(startX, bottom, startX + handleLength, bottom, paint);
		canvas.drawLine(right, startY, right, startY + handleLength, paint);
		
		float marginY = handleLength / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		GridLayoutParams lp = (GridLayoutParams) selectedView.getLayoutParams();
		// X and Y show the snapped grid position, which follows a move live. W and H show the
		// stored layout params, which change only after release.
		float drawY = drawLabel(String.format(labelX, getLeft()), marginY, canvas) + marginY; 
		drawY += drawLabel(String.format(labelY, getTop()), drawY, canvas); 
		drawY += drawLabel(String.format(labelWidth, lp.width), drawY, canvas); 
		drawLabel(String.format(labelHeight, lp.height), drawY, canvas);
	}

	private int drawLabel(String text, float drawY, Canvas canvas) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, this.host.cellWidth, drawY, paint);
		// Returns the line advance, one and a half text heights. Labels are drawn one cell in from
		// the left, and the first one also gets a half-handle margin added below it.
		return textBounds.height() * 3 / 2;
	}
	
	private Rect textBounds;
	
	@Override
	public void clear() {
		clearSelection();
		// The pending long-press check is removed so run does not fire after the host reference is
		// dropped.
		this.host.removeCallbacks(this);
		paint = null;
		path = null;
		this.host = null;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(0x99FFFFFF);
		canvas.drawPath(path, paint);
	}
	
	private final int ACTION_NONE = 0;
	private final int ACTION_LONG_PRESS = 1;
	private final int ACTION_SCROLL = 2;
	private final int ACTION_SELECTED = 3;
	private final int ACTION_MOVE = 4;
	private final int ACTION_RESIZE_LEFT = 5;
	private final int ACTION_RESIZE_TOP = 6;
	private final int ACTION_RESIZE_RIGHT = 7;
	private final int ACTION_RESIZE_BOTTOM = 8;
	private ResizeListener resizeListener;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View view;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				host.removeCallbacks(this);
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				if (action == ACTION_NONE) {
					// Ничего не выбрано
					action = ACTION_LONG_PRESS;
					host.postDelayed(this, 500);
				} else {
					// Захват ручек и тела view позицию
					float x = event.getX() + host.getScrollX();
					float y = event.getY() + host.getScrollY();
					// Touches outside the view, grown by touchSlop on each side, start a new long
					// press. Inside it, the first matching touchSlop band checked in the order
					// left, top, right, bottom picks the edge, and the middle selects the body.
					if (x <= selectedView.getLeft() - touchSlop || x >= selectedView.getRight() + touchSlop || y <= selectedView.getTop() - touchSlop || y >= selectedView.getBottom() + touchSlop) {
						action = ACTION_LONG_PRESS;
						host.postDelayed(this, 500);
					} else if (x < selectedView.getLeft() + touchSlop) {
						edgeValue = getLeft();
						action = ACTION_RESIZE_LEFT;
					} else if (y < selectedView.getTop() + touchSlop) {
						edgeValue = getTop();
						action = ACTION_RESIZE_TOP;
					} else if (x > selectedView.getRight() - touchSlop) {
						edgeValue = getRight();
						action = ACTION_RESIZE_RIGHT;
					} else if (y > selectedView.getBottom() - touchSlop) {
						edgeValue = getBottom();
						action = ACTION_RESIZE_BOTTOM;
					} else {
						action = ACTION_SELECTED;
					}
					// While a handle or the body is grabbed, the parent is kept from intercepting,
					// so it cannot take over the gesture.
					host.getParent().requestDisallowInterceptTouchEvent(action != ACTION_LONG_PRESS);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (action == ACTION_LONG_PRESS) {
					// Movement over 20 pixels before the hold completes turns the press into a
					// scroll, so run will not select anything.
					if (Math.abs(event.getX() - lastTouchX) > 20 || Math.abs(event.getY() - lastTouchY) > 20) {
						action = ACTION_SCROLL;
					}
				} else {
					switch (action) {
						case ACTION_SELECTED:
							if (Math.abs(event.getX() - lastTouchX) > 20 || Math.abs(event.getY() - lastTouchY) > 20) {
								lastTouchX = event.getX();
								lastTouchY = event.getY();
								action = ACTION_MOVE;
								if (resizeListener != null) {
									resizeListener.onDragStarted();
								}
							}
							break;
						case ACTION_MOVE:
							// Translation accumulates the finger's motion, and the layout params
							// stay unchanged until release.
							selectedView.setTranslationX(selectedView.getTranslationX() + event.getX() - lastTouchX);
							selectedView.setTranslationY(selectedView.getTranslationY() + event.getY() - lastTouchY);
							lastTouchX = event.getX();
							lastTouchY = event.getY();
							host.invalidate();
							break;
						case ACTION_RESIZE_LEFT:
							// lastTouchX is not updated during a resize, so the offset is the
							// total since the press, and the edge stays at least one cell left of
							// the right edge. With cellWidth 100, left 200 and right at column 5,
							// a drag of 140 gives round(3.4)=3, kept as min(4, 3)=3.
							edgeValue = Math.min(getRight() - 1, toColumn(selectedView.getLeft() + event.getX() - lastTouchX));
							host.invalidate();
							break;
						case ACTION_RESIZE_TOP:
							edgeValue = Math.min(getBottom() - 1, toRow(selectedView.getTop() + event.getY() - lastTouchY));
							host.invalidate();
							break;
						case ACTION_RESIZE_RIGHT:
							edgeValue = Math.max(getLeft() + 1, toColumn(selectedView.getRight() + event.getX() - lastTouchX));
							host.invalidate();
							break;
						case ACTION_RESIZE_BOTTOM:
							edgeValue = Math.max(getTop() + 1, toRow(selectedView.getBottom() + event.getY() - lastTouchY));
							host.invalidate();
							break;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				switch (action) {
					case ACTION_LONG_PRESS:
						// A tap outside the selection that is shorter than the long-press delay
						// clears the selection.
						if (selectedView != null && event.getEventTime() - event.getDownTime() < 500) {
							clearSelection();
						}
						break;
					case ACTION_SELECTED:
						resetTranslation();
						if (event.getAction() != MotionEvent.ACTION_CANCEL && resizeListener != null) {
							// A cancelled gesture only resets translation, while a real release
							// also reports the click.
							resizeListener.onItemClicked(selectedView);
						}
						break;
					case ACTION_MOVE:
						view = selectedView;
						int left = getLeft();
						int top = getTop();
						if(view == null) break;
						GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();
						// Only the new position is proposed, and width and height are kept from
						// the current layout params.
						if (resizeListener != null && resizeListener.onItemBoundsChanged(host.indexOfChild(view), left, top, lp.width, lp.height)) {
							lp.x = left;
							lp.y = top;
						}
						resetTranslation();
						host.requestLayout();
						break;
					case ACTION_RESIZE_LEFT:
						setHorizontalBounds(selectedView, edgeValue, getRight());
						break;
					case ACTION_RESIZE_TOP:
						setVerticalBounds(selectedView, edgeValue, getBottom());
						break;
					case ACTION_RESIZE_RIGHT:
						setHorizontalBounds(selectedView, getLeft(), edgeValue);
						break;
					case ACTION_RESIZE_BOTTOM:
						setVerticalBounds(selectedView, getTop(), edgeValue);
						break;
				}
				// After any release, including after a scroll, the state falls back to selected if
				// a view is still selected and otherwise to none.
				action = selectedView != null ? ACTION_SELECTED : ACTION_NONE;
				break;
		}
		// Returns false only for a scroll, which leaves that gesture unconsumed.
		return action != ACTION_SCROLL;
	}
	
	@Override
	public void onViewAdded(View view) {
		if (!reordering) {
			// A newly added child becomes the selection, ready for moving or resizing.
			selectedView = view;
			action = ACTION_SELECTED;
		}
	}
	
	@Override
	public void onViewRemoved(View view) {
		if (view == selectedView && !reordering) {
			clearSelection();
		}
	}
	
	@Override
	public void run() {
		if (action != ACTION_LONG_PRESS) return;
		float x = lastTouchX + host.getScrollX();
		float y = lastTouchY + host.getScrollY();
		View found = null;
		// Children are scanned from last to first, so the top-most drawn child under the point
		// wins.
		for (int i = host.getChildCount() - 1; i >= 0; i--) {
			View child = host.getChildAt(i);
			if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
				found = child;
				break;
			}
		}
		selectedView = found;
		if (selectedView == null) {
			// A hold over empty space is treated as a scroll for the rest of the gesture.
			action = ACTION_SCROLL;
			return;
		}
		// The listener may refuse the long press, and then nothing is selected. If it accepts, the
		// view is moved to the last child slot so it draws on top.
		if (resizeListener != null && resizeListener.onItemLongPressed(host.indexOfChild(selectedView))) {
			reordering = true;
			host.removeViewInLayout(selectedView);
			host.addViewInLayoutAt(selectedView, host.getChildCount());
			host.getParent().requestDisallowInterceptTouchEvent(true);
			DisplayUtils.vibrate();
			action = ACTION_SELECTED;
			host.invalidate();
			reordering = false;
		} else {
			selectedView = null;
		}
	}
}
