/*
 * Lets the user long-press a card in a vertical card list to select it, then drag it to reorder or
 * drag its top or bottom edge to resize it. onTouchEvent drives a state machine held in action.
 * run() is posted both to fire the 500 ms long press and to step the slide animation that
 * relayoutChildren starts for cards whose top moved. Reorders and resizes are reported to the
 * ListCallback before the host's children are rearranged or remeasured. drawDecoration paints a
 * translucent wash and an outline with handles around the selected card.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

public final class DragSelectHandler extends ScrollDecorator<OneScreenLayout> implements Runnable {
	/**
	 * PENDING waits for the long press, CANCEL makes onTouchEvent return false for the rest of the
	 * gesture, SELECTED holds a card awaiting a tap or drag, DRAG moves it, and the two RESIZE
	 * states track a moving edge in edgeY.
	 */
	private static final int STATE_IDLE = 0, STATE_PENDING = 1, STATE_CANCEL = 2, STATE_SELECTED = 3, STATE_DRAG = 4, STATE_RESIZE_TOP = 5, STATE_RESIZE_BOTTOM = 6;
	private ListCallback listener;
	private float downX, downY;
	private int action;
	private View selectedView;
	/**
	 * needsAnimation is true while run() is posted to step the slide animation; reordering mutes
	 * onViewAdded and onViewRemoved during a reorder's remove and add; finished lets run() drop
	 * the host once the animation ends.
	 */
	private boolean needsAnimation, finished, reordering;
	private Paint outlinePaint;
	/**
	 * Half-height of the grab band around each card edge, and also the smallest height a resize
	 * can leave.
	 */
	private final float edgeSlop = 40f;
	private final float outlineWidth = 4f;
	private final float handleLength = 80f, handleWidth = 10f;
	/**
	 * Content-space y of the edge being dragged during a resize; it is drawn in place of the
	 * card's own edge and applied on release.
	 */
	private float edgeY;
	private Interpolator interpolator;
	
	public DragSelectHandler(ListCallback listener) {
		this.listener = listener;
		outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFFFF0000);
		interpolator = new ExponentialInterpolator();
	}
	
	@Override
	public final void attach() {
		
	}
	
	private void relayoutChildren()
	{
		// Cards are centred vertically when the content is shorter than the host: height 1000,
		// content 600 and top padding 50 give a first top of 150.
		int top = Math.max(0, (host.getHeight() - host.contentHeight) / 2 - host.getPaddingTop());
		for(int i = 0, count = host.getChildCount(); i < count; ++i)
		{
			View child = host.getChildAt(i);
			if(child == host.backgroundView) continue;
			int oldTop = child.getTop();
			child.layout(child.getLeft(), top, child.getRight(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight() + host.cardOffset;
			if(child.getTop() != oldTop)
			{
				ScreenLayoutParams lp = (ScreenLayoutParams) child.getLayoutParams();
				lp.startTime = SystemClock.uptimeMillis();
				// The offset keeps the card visually where it was, and run() eases it back to
				// zero: old top 300, no translation and new top 420 give -120.
				lp.weight = oldTop + child.getTranslationY() - child.getTop();
				child.setTranslationY(lp.weight);
				if(!needsAnimation)
				{
					needsAnimation = true;
					// Posted once; run() reposts itself while any card is still moving.
					host.post(this);
				}
			}
		}
	}
	
	private void resetSelectedTranslation()
	{
		if(selectedView != null)
		{
			selectedView.setTranslationX(0);
			selectedView.setTranslationY(0);
		}
	}
	
	private void releaseSelected()
	{
		if(selectedView != null)
		{	
			resetSelectedTranslation();
			selectedView = null;
			action = STATE_IDLE;
			host.invalidate();
		}
	}
	
	/**
	 * A negative startY or endY keeps that current edge. Nothing changes without a listener;
	 * otherwise the card is remeasured to the exact new height and the cards below it are relaid
	 * out.
	 */
	private void resizeView(View v, int startY, int endY)
	{
		if(v == null) return;
		if(startY < 0) startY = v.getTop();
		if(endY < 0) endY = v.getBottom();
		if(listener != null) {
			listener.onItemResized(v, endY - startY);
			v.measure(
					View.MeasureSpec.makeMeasureSpec(host.visibleWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(endY - startY, View.MeasureSpec.EXACTLY)
					);
			relayoutChildren();
		}
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		
	}

	@Override
	public final void drawDecoration(Canvas canvas) {
		// Translucent wash over the whole layout while editing.
		canvas.drawColor(0x77FFFFFF);
		if(selectedView != null)
		{
			float top = selectedView.getTop() + selectedView.getTranslationY();
			float bottom = selectedView.getBottom() + selectedView.getTranslationY();
			if(action == STATE_RESIZE_TOP)
			{
				top = edgeY;
			}
			
			else if(action == STATE_RESIZE_BOTTOM)
			{
				bottom = edgeY;
			}	
			
			outlinePaint.setStrokeWidth(outlineWidth);
			canvas.drawRect(selectedView.getLeft() + selectedView.getTranslationX(),
							top,
							selectedView.getRight() + selectedView.getTranslationX(),
							bottom,
							outlinePaint
							);
			// The handles are centred on the card: a card spanning 0 to 600 with an 80 px handle
			// starts it at 260.
			float left = (selectedView.getLeft()+ selectedView.getRight()) / 2 + (selectedView.getTranslationX()) - handleLength / 2f;
			outlinePaint.setStrokeWidth(handleWidth);
			canvas.drawLine(left, top, left+ handleLength, top, outlinePaint);
			canvas.drawLine(left, bottom, left+ handleLength, bottom, outlinePaint);
		}
	}

	@Override
	public final void clear() {
		releaseSelected();
		outlinePaint = null;
		// run() only releases the host at the end of an animation, so this takes effect once the
		// current slide finishes.
		finished = true;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Cancels any pending long press or animation frame before the new gesture starts.
			host.removeCallbacks(this);
			downX = ev.getX();
			downY = ev.getY();
			if(action == STATE_IDLE)
			{
				action = STATE_PENDING;
				host.postDelayed(this, 500L);			
			}
			
			else
			{
				// The touch is mapped into content space. Beyond the card sideways, or more than
				// edgeSlop past an edge, restarts the long press; within edgeSlop of the top or
				// bottom edge starts a resize; otherwise the card is selected. For a card spanning
				// 200 to 500, y 230 resizes the top, 300 selects, 470 resizes the bottom and 545
				// restarts the long press.
				float x = downX + host.getScrollX();
				float y = downY + host.getScrollY();
				if(x <= selectedView.getLeft() || y <= selectedView.getTop() - edgeSlop ||
						x >= selectedView.getRight() || y >= selectedView.getBottom() + edgeSlop) {
					action = STATE_PENDING;
					host.postDelayed(this, 500L);
				}else if(y < selectedView.getTop() + edgeSlop) {
					action = STATE_RESIZE_TOP;
					edgeY = selectedView.getTop();
				}else if(y > selectedView.getBottom() - edgeSlop) {
					action = STATE_RESIZE_BOTTOM;
					edgeY = selectedView.getBottom();
				}else {
					action = STATE_SELECTED;
				}
				// The parent may still intercept, for example to scroll, only while waiting for a
				// long press.
				host.getParent().requestDisallowInterceptTouchEvent(action != STATE_PENDING);
			}
			// The removal above also drops a pending animation frame: it resumes now, or with a pending long press.
			if(needsAnimation && action != STATE_PENDING) host.post(this);
			break;
		
		case MotionEvent.ACTION_MOVE:
			
			switch (action) {
			case STATE_PENDING:
				// Moving more than 20 px before the long press fires cancels it, and run() then
				// finds the state is no longer PENDING.
				if (Math.abs(ev.getX() - downX) > 20 || Math.abs(ev.getY() - downY) > 20) {
					action = STATE_CANCEL;
				}
				break ;
			case STATE_SELECTED:
				if (Math.abs(ev.getX() - downX) > 20 || Math.abs(ev.getY() - downY) > 20) {
					downX = ev.getX();
					downY = ev.getY();
					action = STATE_DRAG;
					if (listener != null) {
						listener.onDragStarted();
					}
				}
				break ;
			case STATE_DRAG: {
				// The translation grows by each move's delta, because downX and downY are reset
				// after every move.
				selectedView.setTranslationX(selectedView.getTranslationX() + ev.getX() - downX);
				selectedView.setTranslationY(selectedView.getTranslationY() + ev.getY() - downY);
				float top = selectedView.getTop() + selectedView.getTranslationY();
				for (int i = host.getChildCount() - 1; i >= 0; --i) {
									
					View v = host.getChildAt(i);
					// Cards are scanned from the topmost child down, skipping those that don't
					// overlap the dragged card vertically.
					if (v == selectedView || v == host.backgroundView || top >= v.getBottom() || selectedView.getHeight() + top <= v.getTop()) {
						continue ;
					}
					// A swap happens when moving up past the upper third of the overlapped card,
					// or moving down past its lower third. A neighbour spanning 300 to 600 swaps
					// once the dragged top rises above 400.
					if (top < selectedView.getTop() && top < v.getTop() + v.getHeight() / 3 ||
								top > selectedView.getTop() && selectedView.getHeight() + top > v.getBottom() - v.getHeight() / 3) {
						int index = host.indexOfChild(selectedView);
									
						if (listener != null)
						{
							// Both indices given to the listener are reduced by one when a
							// background view exists.
							int bias = host.backgroundView == null ? 0 : 1;
							listener.onItemMoved(index - bias, i - bias);
							
							// move view
							reordering = true;
							// v now refers to the dragged card. The reordering flag stops the
							// remove and add from clearing or resetting the selection.
							v = host.getChildAt(index);
							host.removeViewsInLayout(index, 1);
							host.addViewInLayoutAt(v, i);
							relayoutChildren();
							reordering = false;
						}
						
						// Relayout changed the card's layout top, so its translation is recomputed
						// to keep it under the finger.
						selectedView.setTranslationY(top - selectedView.getTop());
						// At most one swap happens per move event.
						break ;
					}
				}
				downX = ev.getX();
				downY = ev.getY();
				host.invalidate();
			} break ;
			case STATE_RESIZE_TOP: {					
				float top = selectedView.getTop() + ev.getY() - downY;
				// The top edge stays between 0 and edgeSlop above the bottom; the bottom edge is
				// only kept edgeSlop below the top.
				top = Math.max(0, Math.min(selectedView.getBottom() - edgeSlop, top));
				edgeY = top;
				host.invalidate();
			} break ;
			case STATE_RESIZE_BOTTOM: {
				float bottom = selectedView.getBottom() + ev.getY() - downY;
				bottom = Math.max(selectedView.getTop() + edgeSlop, bottom);
				edgeY = bottom;
				host.invalidate();
			} break ;
			}
			break ;
		
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:			
			switch(action)
			{
			case STATE_PENDING:
				// A tap released within 500 ms outside the selected card deselects it.
				if(selectedView != null && (ev.getEventTime() - ev.getDownTime()) < 500L)
				{
					releaseSelected();
				}
				break;			
			case STATE_RESIZE_TOP:
				resizeView(selectedView, (int) edgeY, -1);
				break;
				
			case STATE_RESIZE_BOTTOM:
				resizeView(selectedView, -1, (int) edgeY);
				break;
			
			case STATE_SELECTED:
				resetSelectedTranslation();
				// A cancelled gesture never counts as a click.
				if (ev.getAction() != MotionEvent.ACTION_CANCEL && listener != null) {
					listener.onItemClicked(selectedView);
				}
				break;
			case STATE_DRAG:
				resetSelectedTranslation();
				break;			
			}
			// After any gesture, a card that is still selected stays ready for the next drag or
			// tap.
			if(selectedView!= null) {
				action = STATE_SELECTED;
			}else {
				action = STATE_IDLE;
			}
			
		}
		return action != STATE_CANCEL;
	}
	
	@Override
	public final void onViewAdded(View v) {
		if(!reordering)
		{
			// A newly added card becomes the selection, except while a reorder is moving views.
			selectedView = v;
			action = STATE_SELECTED;
		}
	}

	@Override
	public final void onViewRemoved(View v) {
		if(v == selectedView && !reordering)
		{
			releaseSelected();
		}
	}
	
	@Override
	public final void run() {
		
		if(action == STATE_PENDING)
		{
			float x = downX;
			float y = downY;
			x += host.getScrollX();
			y += host.getScrollY();
			selectedView = null;
			// Long-press hit test, run from the topmost child down. A miss cancels the gesture; a
			// hit selects the card, vibrates and blocks parent interception.
			for(int i = host.getChildCount() - 1; i >= 0; --i)
			{
				selectedView = host.getChildAt(i);
				if(selectedView == host.backgroundView || x < selectedView.getLeft() || x > selectedView.getRight() || y < selectedView.getTop() || y > selectedView.getBottom())
				{
					selectedView = null;
				}else {
					break;
				}
			}
			if(selectedView == null)
			{
				action = STATE_CANCEL;
			}else {
				host.getParent().requestDisallowInterceptTouchEvent(true);
				DisplayUtils.vibrate();
				action = STATE_SELECTED;
				host.invalidate();
			}
		}
		
		if(needsAnimation)
		{
			long now = SystemClock.uptimeMillis();
			needsAnimation = false;
			// Each card other than the selected one eases its stored offset toward zero over 500
			// ms, stepped every 10 ms until none is still moving.
			for(int i = host.getChildCount() - 1; i >= 0; --i)
			{
				View child = host.getChildAt(i);
				if(child == selectedView) continue;
				ScreenLayoutParams p = (ScreenLayoutParams) child.getLayoutParams();
				if(now - p.startTime > 500L)
				{
					child.setTranslationY(0f);
				}else {
					child.setTranslationY(p.weight * (1f - interpolator.getInterpolation((now - p.startTime) / 500f)));
					needsAnimation = true;
				}
			}
			if(needsAnimation)
			{
				host.postDelayed(this, 10L);
			}
			
			else if(finished)
			{
				host.removeCallbacks(this);
				// After clear(), the host is dropped once nothing is left to animate.
				host = null;
			}
		}
	}
}
