package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;

/**
 * Holder of one cell of the folder editor grid, keeping the adapter that made it.
 */
final class ItemHolder extends RecyclerView.ViewHolder {
    final ItemListAdapter adapter;

    ItemHolder(ItemListAdapter adapter, CenteredContentView view) {
        super(view);
        this.adapter = adapter;
    }
}
