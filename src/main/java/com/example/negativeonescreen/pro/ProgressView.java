/*
 * Draws a horizontal bar whose filled width shows progress out of max and can be dragged sideways.
 * A drag moves fillWidth by the finger's delta and derives progress from it, calling the listener
 * on each change and once when the finger lifts. setProgress, setMax and onMeasure only set
 * needsLayout, so onDraw recomputes fillWidth from progress once the width is known.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ProgressView
  extends View
{
  private int color;
  private boolean dragging;
  private float downX;
  private float downY;
  private float fillWidth;
  public ProgressListener listener;
  private int max = 100;
  private boolean needsLayout;
  Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
  private int progress;
  
  public ProgressView(Context context)
  {
    super(context);
  }
  
  public final void setMax(int value)
  {
    if (max != value)
    {
      max = value;
      needsLayout = true;
      invalidate();
    }
  }
  
  protected void updateProgressFromX(float x)
  {
    // Example: max 100, width 500, x 250 gives 50. The listener sees the new value before the
    // field holds it.
    int value = (int)(max * x / getWidth());
    if (progress != value)
    {
      if (listener != null) {
        listener.onProgressChanged(value);
      }
      progress = value;
    }
  }
  
  protected void onDraw(Canvas canvas)
  {
    if (needsLayout)
    {
      needsLayout = false;
      // Integer arithmetic: progress 30 on a 500 px bar with max 100 gives 150 px.
      fillWidth = (progress * getWidth() / max);
    }
    // translucent track in the same colour, filled part fully opaque
    canvas.drawColor(0x44000000 | color & 0xFFFFFF);
    paint.setColor(color);
    canvas.drawRect(0.0F, 0.0F, fillWidth, getHeight(), paint);
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    int mode = View.MeasureSpec.getMode(heightMeasureSpec);
    // Any height mode other than EXACTLY gets a fixed 48 dp, while the width is always taken as
    // offered.
    if (mode != View.MeasureSpec.EXACTLY) {
      height = (int)DisplayUtils.dpToPx(48.0F);
    }
    setMeasuredDimension(width, height);
    needsLayout = true;
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    default: 
      break;
    case MotionEvent.ACTION_MOVE: 
      if (dragging)
      {
        dragging = false;
        // a mostly vertical first move hands the gesture back to the parent
        if (Math.abs(downY - event.getY()) > Math.abs(downX - event.getX())) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Resetting downX here makes the first move add no delta, so the bar does not jump.
        downX = event.getX();
      }
      // Keeps the fill within 0 to the view width.
      fillWidth = Math.max(0.0F, Math.min(getWidth(), fillWidth + event.getX() - downX));
      updateProgressFromX(fillWidth);
      downX = event.getX();
      downY = event.getY();
      invalidate();
      break;
    case MotionEvent.ACTION_UP: 
    case MotionEvent.ACTION_CANCEL: 
      // Called on both up and cancel, whether or not the value changed.
      if (listener != null) {
        listener.onDragFinished();
      }
      break;
    case MotionEvent.ACTION_DOWN: 
      dragging = true;
      downX = event.getX();
      downY = event.getY();
      // Claims the gesture from scrolling parents until the first move shows it is vertical.
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return true;
  }
  
  public void setColor(int value)
  {
    if (color != value)
    {
      color = value;
      invalidate();
    }
  }
  
  public final void setProgress(int value)
  {
    if (progress != value)
    {
      progress = value;
      needsLayout = true;
      invalidate();
    }
  }
}
