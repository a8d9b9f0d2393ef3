package com.example.negativeonescreen.pro;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Routes gestures detected on the ball to its configured action names.
 */
final class BallGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  final FloatingBallView owner;
  
  BallGestureListener(final FloatingBallView view)
  {
    owner = view;
  }
  
  public final boolean onDoubleTap(MotionEvent event)
  {
    owner.performAction(owner.doubleTapAction);
    return true;
  }
  
  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
  {
    // the last drag angle (radians) picks one of four quarter sectors
    String action;
    // angle comes from atan2 on the last move, in radians with screen y growing downward. 0.785
    // and 2.356 are π/4 and 3π/4.
    if ((owner.angle >= -0.7853981633974483D) && (owner.angle < 0.7853981633974483D)) {
      action = owner.flingRightAction;
    } else if ((owner.angle >= 0.7853981633974483D) && (owner.angle < 2.356194490192345D)) {
      action = owner.flingDownAction;
    } else if ((owner.angle >= -2.356194490192345D) && (owner.angle < 0.7853981633974483D)) {
      action = owner.flingUpAction;
    } else {
      action = owner.flingLeftAction;
    }
    owner.performAction(action);
    return true;
  }
  
  public final void onLongPress(MotionEvent event)
  {
    // Switches onTouchEvent to free dragging, and makes the release save the new position.
    owner.action = 1;
    DisplayUtils.vibrate();
  }
  
  // with a double tap action configured, a tap has to wait for confirmation; an open deferred to
  // the spring-back's end runs now if that spring-back has already ended
  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    if (!"none".equals(owner.doubleTapAction)) {
      owner.performAction(owner.tapAction);
      if ((owner.action == 2 || owner.action == 3) && !owner.animator.isRunning()) {
        owner.animator.end();
      }
    }
    return true;
  }
  
  // without a double tap action, a tap runs at once
  public final boolean onSingleTapUp(MotionEvent event)
  {
    if ("none".equals(owner.doubleTapAction)) {
      owner.performAction(owner.tapAction);
    }
    return true;
  }
}
