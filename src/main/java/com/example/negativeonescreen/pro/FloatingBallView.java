/*
 * Shows a draggable floating ball overlay that turns taps, double taps, flings and long-press
 * drags into global actions through BallActions. Every touch goes to a GestureDetector with
 * BallGestureListener, which sets action or calls performAction; onTouchEvent moves the window,
 * freely after a long press (action 1) or otherwise only a short way from the down point, and on
 * release starts a spring-back animator whose end BallAnimatorListener uses for deferred opens.
 * Position is kept as xRatio and yRatio fractions and turned into pixels by updateLayoutParams.
 * run() either restores the idle alpha or, with autoFade, pulses the alpha without end.
 */
package com.example.negativeonescreen.pro;

import android.accessibilityservice.AccessibilityService;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

public final class FloatingBallView
  extends ImageView
  implements ValueAnimator.AnimatorUpdateListener, Runnable
{
  public BallActions actions;
  public float alpha;
  /**
   * Angle in radians of the latest move relative to the down point; the spring-back follows it and
   * BallGestureListener picks the fling direction from it.
   */
  float angle;
  ValueAnimator animator;
  public boolean autoFade;
  /**
   * 0 short move, 1 free drag after a long press, 2 and 3 an open deferred to the animation end, 4
   * last app; BallAnimatorListener resets it to 0.
   */
  int action;
  private final int ACTION_MOVE = 0;
  private final int ACTION_DRAG = 1;
  private final int ACTION_LEFT_OPEN = 2;
  private final int ACTION_RIGHT_OPEN = 3;
  private final int ACTION_LAST_APP = 4;
  public int fadeInterval;
  private GestureDetector gestureDetector;
  public boolean hideOnIdle;
  public int idleDelay;
  public String iconName;
  private boolean fadingOut;
  public WindowManager.LayoutParams layoutParams;
  /**
   * How far the ball follows the finger when no long press has happened.
   */
  private float maxDragDistance = DisplayUtils.dpToPx(20.0F);
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
  /**
   * Cleared whenever a drag stores a new position.
   */
  public int imeShift;
  public int radius;
  /**
   * The pressed scale that the release animation grows back from to 1.
   */
  private float scaleBase;
  /**
   * Window position at ACTION_DOWN, the origin for both the short move and the spring-back.
   */
  private int startX;
  private int startY;
  public String tapAction;
  public String doubleTapAction;
  public String flingDownAction;
  public String flingRightAction;
  public String flingLeftAction;
  public String flingUpAction;
  public boolean useCustomIcon;
  public boolean vibrateOnAction;
  /**
   * Ball centre as a fraction of screen width and height, saved from portrait.
   */
  public float xRatio;
  public float yRatio;
  private float downRawX;
  private float downRawY;
  public WindowManager windowManager;
  
  public FloatingBallView(Context context)
  {
    super(context);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(Color.WHITE);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    gestureDetector = new GestureDetector(new BallGestureListener(this));
    // The value range is set again on each release in onTouchEvent; only the 50 ms duration
    // matters here.
    animator = ValueAnimator.ofInt(new int[] { 0 }).setDuration(50L);
    animator.addUpdateListener(this);
    animator.addListener(new BallAnimatorListener(this));
    windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    // TOP | LEFT makes x and y the window's top-left offset in pixels.
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
  }
  
  private void updateLayoutParams()
  {
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      layoutParams.x = ((int)(screenWidth * xRatio));
    }
    else if (xRatio < 0.5D)
    {
      layoutParams.x = ((int)(screenHeight * xRatio));
    }
    else
    {
      layoutParams.x = ((int)(screenWidth - screenHeight * (1.0F - xRatio)));
    }
    layoutParams.height = (layoutParams.width = this.radius * 2);
    // The ratios locate the centre, so half the size is subtracted: radius 60 and centre 540 give
    // x = 480.
    layoutParams.x -= layoutParams.width / 2;
    layoutParams.y = ((int)(screenHeight * yRatio - layoutParams.height / 2));
  }
  
  private void applyLayout()
  {
    try
    {
      // Failures, such as the view not being attached, are only logged.
      windowManager.updateViewLayout(this, layoutParams);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Runs the configured gesture action ("none" does nothing at all).
  void performAction(String name)
  {
    // The two open actions only record the request; the open itself runs when the spring-back
    // ends. Unknown names do nothing but still vibrate, while "none" returns before the vibration.
    switch (name)
    {
    case "none": 
      return;
    case "left_open_nos": 
      action = ACTION_LEFT_OPEN;
      break;
    case "right_open_nos": 
      action = ACTION_RIGHT_OPEN;
      break;
    case "back": 
      actions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
      break;
    case "home": 
      actions.closeScreenLayout();
      actions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
      break;
    case "last_app": 
      animator.setDuration(150L);
      action = ACTION_LAST_APP;
      // falls through: opens recents now, the animator end opens it again
    case "recent": 
      actions.closeScreenLayout();
      actions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
      break;
    case "notification": 
      actions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
      break;
    case "lock": 
      actions.closeScreenLayout();
      actions.lockScreen();
      break;
    case "power": 
      actions.closeScreenLayout();
      actions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
      break;
    default: 
      break;
    }
    if (vibrateOnAction) {
      DisplayUtils.vibrate();
    }
  }
  
  public final void show(int type)
  {
    updateLayoutParams();
    layoutParams.type = type;
    try
    {
      // If addView fails, as when the view is already attached, the layout is updated instead.
      windowManager.addView(this, layoutParams);
    }
    catch (Exception e)
    {
      applyLayout();
    }
    // The stroke width equals the radius so onDraw's clearing ring reaches the view's corners.
    paint.setStrokeWidth(this.radius);
    setAlpha(alpha);
    if (autoFade)
    {
      // Removing pending callbacks first keeps repeated show calls from starting parallel fade
      // loops.
      removeCallbacks(this);
      post(this);
    }
    if (useCustomIcon) {
      IconLoader.getInstance().loadIcon(this, iconName);
    } else {
      setImageResource(R.drawable.ic_ball);
    }
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animation)
  {
    // During a free drag the finger already placed the window, so only the scale animates.
    if (action != ACTION_DRAG)
    {
      // spring back along the drag direction
      layoutParams.x = ((int)(startX + ((Integer)animation.getAnimatedValue()).intValue() * Math.cos(angle)));
      // The value falls from the release distance to 0, so the ball slides from startX/startY plus
      // that distance along angle back to startX/startY.
      layoutParams.y = ((int)(startY + ((Integer)animation.getAnimatedValue()).intValue() * Math.sin(angle)));
      applyLayout();
    }
    // Scale grows linearly from scaleBase to 1 over the animation.
    setScaleX(scaleBase + animation.getAnimatedFraction() * (1.0F - scaleBase));
    setScaleY(getScaleX());
  }
  
  protected final void onConfigurationChanged(Configuration newConfig)
  {
    // Ending the animator first jumps any spring-back to its end before the ball is placed for the
    // new screen.
    animator.end();
    updateLayoutParams();
    applyLayout();
  }
  
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((!TextUtils.isEmpty(iconName)) && (!iconName.startsWith("drawable"))) {
      // With width 2r and stroke r, a circle of radius 1.5r clears the ring from r to 2r: radius
      // 60 gives a ring from 60 to 120 px, covering the corners at about 85 px, so the custom icon
      // shows as a circle.
      canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (getMeasuredWidth() + paint.getStrokeWidth()) / 2.0F, paint);
    }
  }
  
  public final boolean onTouchEvent(MotionEvent event)
  {
    // Each event shrinks the scale by 0.2 with a floor of 0.9, so the ball sits at 0.9 for the
    // whole touch.
    scaleBase = Math.max(0.9F, getScaleX() - 0.2F);
    setScaleX(scaleBase);
    setScaleY(scaleBase);
    // Flings are handled here on the up event, before this method's own ACTION_UP case, using the
    // angle stored by the last move.
    gestureDetector.onTouchEvent(event);
    float distance;
    switch (event.getActionMasked())
    {
    default: 
      break;
    case MotionEvent.ACTION_MOVE: 
      if (action == ACTION_DRAG)
      {
        // A free drag keeps the ball centred under the finger.
        layoutParams.x = ((int)(event.getRawX() - layoutParams.width / 2));
        layoutParams.y = ((int)(event.getRawY() - layoutParams.height / 2));
      }
      else
      {
        // follow the finger only up to a small distance from the start point
        angle = ((float)Math.atan2(event.getRawY() - downRawY, event.getRawX() - downRawX));
        // Example with a 40 px cap: a move of (30, 40) has length 50, capped to 40, so the ball
        // shifts by (24, 32).
        distance = (float)Math.min(maxDragDistance, Math.sqrt(Math.pow(event.getRawX() - downRawX, 2.0D) + Math.pow(event.getRawY() - downRawY, 2.0D)));
        layoutParams.x = (startX + (int)(Math.cos(angle) * distance));
        layoutParams.y = (startY + (int)(distance * Math.sin(angle)));
      }
      windowManager.updateViewLayout(this, layoutParams);
      break;
    case MotionEvent.ACTION_UP: 
      // Only a portrait drag stores new ratios, so landscape positions are always derived from
      // portrait values.
      if ((action == ACTION_DRAG) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
      {
        xRatio = ((float)(layoutParams.x + layoutParams.width / 2) / getResources().getDisplayMetrics().widthPixels);
        yRatio = ((float)(layoutParams.y + layoutParams.height / 2) / getResources().getDisplayMetrics().heightPixels);
        PrefsManager.edit().putFloat("sb_v_width_ratio", xRatio).apply();
        PrefsManager.edit().putFloat("sb_v_height_ratio", yRatio).apply();
        imeShift = 0;
      }
      // Starts the spring-back from the capped release distance to 0; after a free drag the value
      // is ignored and only the scale animates.
      animator.setIntValues(new int[] { (int)Math.min(maxDragDistance, Math.sqrt(Math.pow(event.getRawX() - downRawX, 2.0D) + Math.pow(event.getRawY() - downRawY, 2.0D))), 0 });
      animator.start();
      if ((hideOnIdle) && (!autoFade)) {
        // With hideOnIdle, run() restores the idle alpha idleDelay seconds after release.
        postDelayed(this, idleDelay * 1000);
      }
      break;
    case MotionEvent.ACTION_DOWN: 
      // A touch makes the ball fully opaque and cancels the pending idle restore.
      if ((hideOnIdle) && (!autoFade))
      {
        removeCallbacks(this);
        setAlpha(1.0F);
      }
      // Freezes any running spring-back so the new gesture starts from where the ball is now.
      animator.pause();
      downRawX = event.getRawX();
      downRawY = event.getRawY();
      startX = layoutParams.x;
      startY = layoutParams.y;
    }
    return true;
  }
  
  public final void run()
  {
    if (!autoFade)
    {
      // Without autoFade, run only restores the configured idle alpha.
      setAlpha(alpha);
      return;
    }
    // pulse the alpha between 0 and 1
    if ((fadingOut) && (getAlpha() >= 1.0F)) {
      fadingOut = false;
    } else if ((!fadingOut) && (getAlpha() <= 0.0F)) {
      fadingOut = true;
    }
    setAlpha(getAlpha() + (fadingOut ? 0.01F : -0.01F));
    postDelayed(this, fadeInterval * 5);
  }
  
  /**
   * Empty overrides stop the overlay from emitting accessibility events.
   */
  public final void sendAccessibilityEvent(int eventType) {}
  
  public final void sendAccessibilityEventUnchecked(AccessibilityEvent event) {}
}
