package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;

/**
 * Spans are read from the dialog's items, so they follow the list the worker thread built.
 */
final class IconSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final IconPackDialog dialog;

    IconSpanSizeLookup(IconPackDialog dialog) {
        this.dialog = dialog;
    }

    // Items of type 0 take the whole row of five columns.
    @Override
    public int getSpanSize(int position) {
        return this.dialog.items.get(position).type == 0 ? 5 : 1;
    }
}
