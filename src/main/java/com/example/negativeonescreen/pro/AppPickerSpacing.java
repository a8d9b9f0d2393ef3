/*
 * Gives every cell of the app grid a 1-pixel offset on each side, so neighbouring cells end up 2
 * pixels apart.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class AppPickerSpacing extends RecyclerView.ItemDecoration {
  final AppPickerDialog dialog;

  AppPickerSpacing(AppPickerDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
    rect.bottom = 1;
    rect.right = 1;
    rect.top = 1;
    rect.left = 1;
  }
}
