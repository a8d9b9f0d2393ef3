package com.example.negativeonescreen.pro;

import android.view.View;

final class EdgeTouchClickListener
  implements View.OnClickListener
{
  final EdgeTouchView owner;
  
  EdgeTouchClickListener(EdgeTouchView view)
  {
    owner = view;
  }
  
  public final void onClick(View view)
  {
    // Without holdToDrag, or inside the wake window, a tap fires immediately and returns to idle.
    if ((!owner.holdToDrag) || (owner.action == 0))
    {
      owner.updateSide();
      owner.controller.onTap();
      owner.action = -1;
      return;
    }
    // first tap only wakes the edge; a second one within 500 ms triggers it
    if (owner.action == -1)
    {
      owner.setAlpha(1.0F);
      DisplayUtils.vibrate();
      owner.action = 0;
      owner.postDelayed(owner, 500L);
    }
  }
}
