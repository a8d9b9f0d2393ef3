/*
 * Click listener that SettingItem's default row view uses; it passes the click to the item's click
 * callback if one is set, and otherwise does nothing.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

final class ItemClickForwarder implements View.OnClickListener {
    final SettingItem owner;

    ItemClickForwarder(SettingItem settingItem) {
        this.owner = settingItem;
    }

    public final void onClick(View v) {
        if (this.owner.itemClickListener != null) {
            this.owner.itemClickListener.onItemClick(this.owner);
        }
    }
}
