/*
 * Recycler adapter over the owner dialog's items list, using each item's hashCode as its view
 * type. onCreateViewHolder searches the list from the end for the item whose hashCode matches the
 * type and has it inflate and cache its views. onBindViewHolder then calls that item's onBindView.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

final class SettingListAdapter extends RecyclerAdapter {
    final ItemListDialog owner;

    SettingListAdapter(ItemListDialog dialog) {
        this.owner = dialog;
    }

    public final int getItemCount() {
        return this.owner.items.size();
    }

    public final int getItemViewType(int position) {
        return this.owner.items.get(position).hashCode();
    }

    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        this.owner.items.get(position).onBindView(viewHolder.itemView);
    }

    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (int i = this.owner.items.size() - 1; i >= 0; i--) {
            SettingItem item = this.owner.items.get(i);
            if (item.hashCode() == viewType) {
                return new SettingViewHolder(this, item.inflateView(parent));
            }
        }
        // Reached only when no item has that hashCode.
        return null;
    }
}
