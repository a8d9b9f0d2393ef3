package com.example.negativeonescreen.pro;

final class WidgetSpanSizeLookup extends SpanSizeBase {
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
