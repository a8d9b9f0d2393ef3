package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;

/**
 * Reads the menu's item list directly, so each position must index the same list the adapter
 * shows.
 */
final class ShortcutSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final ShortcutMenu owner;

    ShortcutSpanLookup(ShortcutMenu owner) {
        super();
        this.owner = owner;
    }

    // Section titles span the whole row of four columns.
    @Override
    public final int getSpanSize(int position) {
        return owner.items.get(position).type == -1 ? 4 : 1;
    }
}
