/*
 * Makes header entries (type 0) fill all three grid columns and every widget entry take one, so
 * each package group starts on its own row.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;

final class WidgetSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  final WidgetPickerDialog outer;

  WidgetSpanSizeLookup(WidgetPickerDialog dialog) {
    super();
    this.outer = dialog;
  }

  @Override
  public final int getSpanSize(int position) {
    return outer.items.get(position).type == 0 ? 3 : 1;
  }
}
