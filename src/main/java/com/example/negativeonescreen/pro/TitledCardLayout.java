package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Draws a headline and custom view. */
public final class TitledCardLayout extends ViewGroup {
	/** Used to calculate layout positions and dimensions. */
	private int padding = (int) DisplayUtils.dpToPx(13), bgColor = 0, textColor;

	/** Fixed card height; taken from an exact height spec. */
	public int height = 0;

	/** Bounds of the title text. */
	public Rect titleBounds;

	/** Positions the content so that it can avoid overlapping inset UI elements. */
	public int leftMargin, topMargin, rightMargin, bottomMargin;
	/**
	 * Insets shrink only the child area; margins also shrink the drawn card.
	 */
	public int leftInset, topInset, rightInset, bottomInset;

	/** Set to invalidate the child's outline at the next layout. */
	public boolean needsOutlineRefresh;

	/** Rounded corner radius. */
	public float cornerRadius;

	/** Title text display. */
	public String title;
	public TitleClickListener titleClickListener;
	public Paint paint;

	private float touchStartY, touchLastX;
	private boolean titleTapped;

	/** Prepares the paint used for drawing. */
	public TitledCardLayout(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// padding is 13 dp. titleBounds must be set whenever title is non-null, or drawing,
		// measuring and touch handling throw.
		paint.setTextSize(DisplayUtils.spToPx(13));
		setBackground(null);
	}

	/** Colours the background before drawing. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long time) {
		// This runs once per drawn child. With the single child at index 0, the card is painted
		// once beneath it.
		paint.setColor(bgColor);
		canvas.drawRoundRect(leftMargin, topMargin, getWidth() - rightMargin, getHeight() - bottomMargin,
			cornerRadius, cornerRadius, paint);

		if (title != null) {
			paint.setColor(textColor);
			canvas.drawText(title, leftMargin + padding, topMargin + padding + titleBounds.height(), paint);

			int x = getWidth() - padding - rightMargin;
			int y = topMargin + padding + titleBounds.height() / 2;
			// Example: a title height of 40 gives a dot radius of 4, with dots at y-12, y and
			// y+12.
			float dotRadius = titleBounds.height() / 10f;

			// This keeps the text RGB at alpha 0x55.
			paint.setColor(0x55000000 | (textColor & 0xffffff));
			canvas.drawCircle(x, y - 3 * dotRadius, dotRadius, paint);
			canvas.drawCircle(x, y, dotRadius, paint);
			canvas.drawCircle(x, y + 3 * dotRadius, dotRadius, paint);
		}

		return super.drawChild(canvas, child, time);
	}

	/** Intercepts touches that start on the title row. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (title == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		touchStartY = event.getY();
		// The title row lies strictly between topMargin and topMargin + 2*padding + title height.
		// Intercepting routes the gesture to onTouchEvent.
		return (touchStartY > topMargin && touchStartY < topMargin + padding * 2 + titleBounds.height());
	}

	/** Positions the child views. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = leftMargin + leftInset;
		int top = topMargin + topInset;

		if (title != null) {
			top += padding * 2 + titleBounds.height();
		}

		// Exactly one child is expected; only index 0 is measured and laid out.
		View child = getChildAt(0);
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

		if (needsOutlineRefresh) {
			needsOutlineRefresh = false;
			child.invalidateOutline();
		}
	}

	/** Measures the dimensions of the child views. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int innerHeight = 0;

		if (title != null) {
			innerHeight = padding * 2 + titleBounds.height();
		}

		View child = getChildAt(0);
		int childWidth = width - leftMargin - rightMargin - leftInset - rightInset;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		int childHeightSpec;

		if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
			// An exact spec is remembered. Later wrap-content passes keep using this height.
			height = MeasureSpec.getSize(heightSpec);
		}

		if (height > 0) {
			// Example: height 300, padding 34 and title height 40 give 300 - 108 = 192. Without a
			// title the minimum is 3*padding.
			innerHeight = Math.max(title == null ? padding * 3 : 0, height - innerHeight);
			childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight - topInset - bottomInset, MeasureSpec.EXACTLY);
			child.measure(childWidthSpec, childHeightSpec);
		} else {
			child.measure(childWidthSpec, heightSpec);
			innerHeight = Math.max(title == null ? padding * 3 : 0,
				child.getMeasuredHeight() + topInset + bottomInset);
		}

		setMeasuredDimension(width, innerHeight + (title == null ? 0 : padding * 2 + titleBounds.height()) +
			topMargin + bottomMargin);
	}

	/** Handles taps on the menu dots of the title. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				touchLastX = event.getX();
				touchStartY = event.getY();
				titleTapped = false;

				if (event.getX() < leftMargin || event.getX() > getWidth() - rightMargin ||
					event.getY() < topMargin || event.getY() > getHeight() - bottomMargin) {
					// Returning false lets touches outside the card's margins pass to other views.
					return false; // outside bounds of card
				}

				if (title == null || touchStartY <= topMargin ||
					touchStartY >= topMargin + padding * 2 + titleBounds.height()) {
					break; // not on title area
				}

				super.onTouchEvent(event);
				titleTapped = true;
			} break;

			case MotionEvent.ACTION_UP: {
				if (titleTapped) {
					// only short taps that start and end on the menu dots count
					titleTapped = event.getEventTime() - event.getDownTime() < 500;
					titleTapped &= touchLastX > getWidth() - padding * 2 - rightMargin;
					titleTapped &= touchLastX < getWidth() - rightMargin;
					titleTapped &= event.getX() > getWidth() - padding * 2 - rightMargin;
					titleTapped &= event.getX() < getWidth() - rightMargin;
					titleTapped &= event.getY() > topMargin;
					titleTapped &= event.getY() < topMargin + padding * 2 + titleBounds.height();
				}

				if (titleTapped && titleClickListener != null) {
					titleClickListener.onTitleClick(this);
				}
			}
		}

		return titleTapped || super.onTouchEvent(event);
	}

	/** Prepares the UI for new background colours. */
	@Override
	public void setBackgroundColor(int color) {
		bgColor = color;
		// super is not called, so the colour is only painted in drawChild.
		textColor = DisplayUtils.getContrastColor(color); // text colour contrasting with the background
	}
}
