package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;

final class WidgetSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  final WidgetPickerDialog outer;

  WidgetSpanSizeLookup(WidgetPickerDialog _res) {
    super();
    this.outer = _res;
  }

  @Override
  public final int getSpanSize(int value) {
    // Header rows fill all 3 columns, and each widget takes one.
    return (outer.items.get(value)).type == 0 ? 3 : 1;
  }
}
