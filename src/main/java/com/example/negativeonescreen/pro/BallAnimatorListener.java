/*
 * Finishes a ball gesture when its spring-back animation ends: the deferred openLeftNos,
 * openRightNos or recents call runs, then the pending action resets to 0 for the next gesture.
 */
package com.example.negativeonescreen.pro;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class BallAnimatorListener
  extends AnimatorListenerAdapter
{
  final FloatingBallView owner;
  
  BallAnimatorListener(FloatingBallView view)
  {
    owner = view;
  }
  
  public final void onAnimationEnd(Animator animation)
  {
    if (owner.action == 2) {
      owner.actions.openLeftNos();
    } else if (owner.action == 3) {
      owner.actions.openRightNos();
    } else if (owner.action == 4) {
      owner.actions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
      // Puts back the 50 ms spring-back that the last_app action stretched to 150 ms.
      owner.animator.setDuration(50L);
    }
    owner.action = 0;
  }
}
