package com.example.negativeonescreen.pro;

import java.util.List;

/**
 * An adapter with a row for each of its items; without items it shows none.
 */
public abstract class ListAdapter<T> extends RecyclerAdapter {
    public List<T> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
