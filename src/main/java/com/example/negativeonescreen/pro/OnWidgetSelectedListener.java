package com.example.negativeonescreen.pro;

/**
 * Receives the widget picked, bound and configured in a WidgetPickerDialog.
 */
public interface OnWidgetSelectedListener {
    void onWidgetSelected(WidgetEntry entry);
}
