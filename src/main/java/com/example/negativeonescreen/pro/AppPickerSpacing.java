package com.example.negativeonescreen.pro;

import android.graphics.Rect;
import android.view.View;

/**
 * Adds 1 on every side, so neighbouring cells end up 2 apart.
 */
final class AppPickerSpacing extends ItemDecoration {
  final AppPickerDialog outer;

  AppPickerSpacing(AppPickerDialog _res) {
    super();
    this.outer = _res;
  }

  @Override
  public final void getItemOffsets(Rect rect, View view) {
    rect.bottom = 1;
    rect.right = 1;
    rect.top = 1;
    rect.left = 1;
  }
}
