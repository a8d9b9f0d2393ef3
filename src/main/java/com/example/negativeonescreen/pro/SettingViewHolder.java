/*
 * Plain view holder for a setting row that keeps a reference to the adapter that created it.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

final class SettingViewHolder extends ViewHolder {
    final SettingListAdapter adapter;

    SettingViewHolder(SettingListAdapter settingListAdapter, View item) {
        super(item);
        this.adapter = settingListAdapter;
    }
}
