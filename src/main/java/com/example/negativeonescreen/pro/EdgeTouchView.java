/*
 * Draws a thin strip along one screen edge as an overlay window and hands touches on it to an
 * EdgeController. show() sizes and attaches the window from percentage settings, and
 * onPreferenceChanged updates one setting and calls show again. With interceptTouches set,
 * onTouchEvent runs a small state machine in action (-1 idle, 0 woken, 1 swiping) and forwards the
 * swipe's events to the controller; otherwise taps go through EdgeTouchClickListener, which shares
 * the same action field. run() is posted both to fade a hidden strip and to drop the woken state
 * back to idle.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public final class EdgeTouchView
  extends View
  implements Runnable
{
  private final int ACTION_WOKEN = 0;
  private final int ACTION_IDLE = -1;
  private final int ACTION_MOVE = 1;
  /**
   * Holds -1 idle, 0 woken (the next touch acts) or 1 while a swipe is being forwarded;
   * EdgeTouchClickListener reads and writes it too.
   */
  int action;
  /**
   * Thickness in pixels of the drawn indicator bar; half of it is the bar's corner radius.
   */
  private int edgeRadius = 14;
  EdgeController controller;
  private int gravity;
  /**
   * When set, a first touch only wakes the strip and a second touch soon after does the work.
   */
  boolean holdToDrag;
  /**
   * Picks raw touch forwarding over click handling; it is only read at construction for the
   * listener, so changing it later leaves the listener choice as it was.
   */
  private boolean interceptTouches;
  private boolean showIndicator;
  private int height;
  private Paint paint;
  private int width;
  /**
   * Percent of the screen height (side edges) or width (top and bottom edges) between that screen
   * edge and the strip's start.
   */
  private int offset;
  private WindowManager.LayoutParams layoutParams;
  public WindowManager windowManager;
  
  public EdgeTouchView(Context context, EdgeController controller, int gravity, boolean showIndicator, int width, int height, int offset, boolean interceptTouches, boolean holdToDrag)
  {
    super(context);
    this.controller = controller;
    this.gravity = gravity;
    this.showIndicator = showIndicator;
    this.interceptTouches = interceptTouches;
    this.holdToDrag = holdToDrag;
    this.width = width;
    this.height = height;
    this.offset = offset;
    if (!interceptTouches) {
      setOnClickListener(new EdgeTouchClickListener(this));
    }
    windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.format = PixelFormat.TRANSLUCENT;
    // Not focusable, so key input stays with the window below; layout in screen coordinates.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    // Together with the empty sendAccessibilityEvent overrides, keeps this overlay out of
    // accessibility services.
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
  }
  
  // Sizes are percentages of the screen; thickness uses the shorter side.
  private void updateLayoutParams()
  {
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    if ((gravity == Gravity.LEFT) || (gravity == Gravity.RIGHT))
    {
      // Example on a 1080 x 2400 screen with width 3, height 10, offset 20: thickness 1080*3/100 =
      // 32 px, length 240 px, y = 480 px from the top.
      layoutParams.width = (Math.min(screenWidth, screenHeight) * width / 100);
      layoutParams.height = (screenHeight * height / 100);
      layoutParams.y = (screenHeight * offset / 100);
      // OR-ing TOP makes y count from the top edge.
      layoutParams.gravity = ((gravity == Gravity.LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP);
      return;
    }
    if ((gravity == Gravity.TOP) || (gravity == Gravity.BOTTOM))
    {
      // For top and bottom edges the height setting is the length along the edge and the width
      // setting the thickness, so both strips keep the same thickness.
      layoutParams.width = (screenWidth * height / 100);
      layoutParams.height = (Math.min(screenWidth, screenHeight) * width / 100);
      layoutParams.x = (screenWidth * offset / 100);
      layoutParams.gravity = ((gravity == Gravity.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.LEFT);
    }
  }
  
  final void updateSide()
  {
    if ((gravity == Gravity.LEFT) || (gravity == Gravity.RIGHT)) {
      // Left edge reports true, right edge false; top and bottom take the controller's own
      // reversed flag.
      controller.setSide(gravity == Gravity.LEFT);
    } else {
      controller.setSide(controller.isReversed());
    }
  }
  
  public final void removeView()
  {
    try
    {
      // Any failure, such as the view not being attached, is only logged.
      windowManager.removeViewImmediate(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void show(int type)
  {
    updateLayoutParams();
    layoutParams.type = type;
    try
    {
      // The first show adds the window; later calls reapply the layout to the already attached
      // view.
      if (!isAttachedToWindow()) {
        windowManager.addView(this, layoutParams);
      } else {
        windowManager.updateViewLayout(this, layoutParams);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    setAlpha(1.0F);
    // Every show resets the wake state to idle.
    action = ACTION_IDLE;
    paint = null;
    setBackground(null);
    // A visible indicator is a bar drawn in onDraw; a hidden one shows a filled background for 1 s
    // and then fades out through run().
    if (showIndicator)
    {
      paint = new Paint();
      paint.setColor(1725816285);
    }
    else
    {
      setBackgroundColor(-1439471128);
      // Removing pending callbacks first stops a second fade chain from running beside the first.
      removeCallbacks(this);
      postDelayed(this, 1000L);
    }
  }
  
  /**
   * Returns false for keys this view does not own; for its own keys it stores the new value and
   * re-shows with the current window type.
   */
  public final boolean onPreferenceChanged(SharedPreferences prefs, String key)
  {
    switch (key)
    {
    default: 
      return false;
    case "touch_width": 
      width = prefs.getInt(key, 3);
      break;
    case "touch_offset": 
      offset = prefs.getInt(key, 20);
      break;
    case "touch_height": 
      height = prefs.getInt(key, 10);
      break;
    case "touch_visible": 
      showIndicator = prefs.getBoolean(key, true);
    }
    show(layoutParams.type);
    return true;
  }
  
  protected final void onConfigurationChanged(Configuration newConfig)
  {
    // Pixel sizes depend on the screen dimensions, so the percentages are recomputed after a
    // rotation.
    updateLayoutParams();
    try
    {
      windowManager.updateViewLayout(this, layoutParams);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected final void onDraw(Canvas canvas)
  {
    if (!showIndicator)
    {
      super.onDraw(canvas);
    }
    else if (gravity == Gravity.LEFT)
    {
      // In every case the bar sits on the side of the view facing the screen centre, e.g. at the
      // right edge of a left strip.
      canvas.drawRoundRect(getWidth() - edgeRadius, 0.0F, getWidth(), getHeight(), edgeRadius / 2, edgeRadius / 2, paint);
    }
    else if (gravity == Gravity.RIGHT)
    {
      canvas.drawRoundRect(0.0F, 0.0F, edgeRadius, getHeight(), edgeRadius / 2, edgeRadius / 2, paint);
    }
    else if (gravity == Gravity.TOP)
    {
      canvas.drawRoundRect(0.0F, getHeight() - edgeRadius, getWidth(), getHeight(), edgeRadius / 2, edgeRadius / 2, paint);
    }
    else
    {
      canvas.drawRoundRect(0.0F, 0.0F, getWidth(), edgeRadius, edgeRadius / 2, edgeRadius / 2, paint);
    }
  }
  
  public final boolean onTouchEvent(MotionEvent event)
  {
    if (controller != null)
    {
      if (!interceptTouches) {
        return super.onTouchEvent(event);
      }
      // on a top or bottom edge swap the axes so the controller sees a horizontal swipe
      if ((gravity == Gravity.TOP) || (gravity == Gravity.BOTTOM)) {
        // Puts the original Y into X (negated unless gravity-is-top equals
        // controller.isReversed()) and X into Y, so the controller handles every edge as a
        // sideways swipe.
        event.setLocation((gravity == Gravity.TOP) == controller.isReversed() ? event.getY() : -event.getY(), event.getX());
      }
      switch (event.getActionMasked())
      {
      case MotionEvent.ACTION_DOWN: 
        // With holdToDrag, a down on an idle strip only wakes it (full alpha and a vibration) and
        // is consumed; a down in the swipe state is consumed silently.
        if ((holdToDrag) && (action != ACTION_WOKEN))
        {
          if (action == ACTION_IDLE)
          {
            setAlpha(1.0F);
            DisplayUtils.vibrate();
          }
          return true;
        }
        // A down counts as a swipe start: the side is set and the event is forwarded.
        action = ACTION_MOVE;
        updateSide();
        break;
      case MotionEvent.ACTION_UP: 
      case MotionEvent.ACTION_CANCEL: 
        // End of a forwarded swipe: the strip returns to idle and the up or cancel is forwarded.
        if (action == ACTION_MOVE)
        {
          action = ACTION_IDLE;
          break;
        }
        // Releasing the waking touch opens a 1 s window in which the next down starts a swipe;
        // run() then returns to idle.
        if (action == ACTION_IDLE)
        {
          action = ACTION_WOKEN;
          postDelayed(this, 1000L);
        }
        return true;
      case MotionEvent.ACTION_MOVE: 
        // Moves reach the controller only during a swipe.
        if (action == ACTION_MOVE) {
          break;
        }
        return true;
      // Other actions, such as extra pointers, are consumed and never forwarded.
      default: 
        return true;
      }
      controller.forwardTouch(event);
    }
    return true;
  }
  
  public final void run()
  {
    // A hidden strip loses 0.05 alpha every 10 ms, so it goes from 1 to 0 in about 20 steps.
    if ((!showIndicator) && (getAlpha() > 0.0F))
    {
      setAlpha(getAlpha() - 0.05F);
      postDelayed(this, 10L);
    }
    // Any run, including a fade step, ends the woken state.
    if (action == ACTION_WOKEN) {
      action = ACTION_IDLE;
    }
  }
  
  /**
   * Empty overrides stop this overlay from emitting accessibility events.
   */
  public final void sendAccessibilityEvent(int eventType) {}
  
  public final void sendAccessibilityEventUnchecked(AccessibilityEvent event) {}
}
