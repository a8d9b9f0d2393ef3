/*
 * Builds four sliders from the recent-apps item's current values. onValueChanged finds which one
 * moved by comparing the SettingItem reference, ignoring key, and copies the Integer into the
 * matching field before rebuilding the item.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.RecentApp;

/**
 * Settings menu for a recent-apps item, made of four sliders.
 */
public final class RecentAppSettingsMenu extends ItemMenuLauncher {
    private SeekBarItem iconSizeItem = new SeekBarItem();
    private SeekBarItem textSizeItem;
    private SeekBarItem columnItem;
    private SeekBarItem appShowCountItem;

    public RecentAppSettingsMenu(RecentApp app) {
        super(app);
        iconSizeItem.putValue(android.R.id.title, context.getString(R.string.icon_size));
        // Ranges: icon size 5 to 150 dp, text size up to 20 sp with no minimum set, and columns
        // and app count both 1 to 8.
        iconSizeItem.putObject("max_value", 150);
        iconSizeItem.putObject("min_value", 5);
        iconSizeItem.putObject("unit", "dp");
        iconSizeItem.putValue(R.id.seekbar, app.iconSize);
        textSizeItem = new SeekBarItem();
        textSizeItem.putValue(android.R.id.title, context.getString(R.string.text_size));
        textSizeItem.putObject("max_value", 20);
        textSizeItem.putObject("unit", "sp");
        textSizeItem.putValue(R.id.seekbar, app.textSize);
        columnItem = new SeekBarItem();
        columnItem.putValue(android.R.id.title, context.getString(R.string.column));
        columnItem.putObject("max_value", 8);
        columnItem.putObject("min_value", 1);
        columnItem.putValue(R.id.seekbar, app.column);
        appShowCountItem = new SeekBarItem();
        appShowCountItem.putValue(android.R.id.title, context.getString(R.string.app_show_count));
        appShowCountItem.putObject("max_value", 8);
        appShowCountItem.putObject("min_value", 1);
        appShowCountItem.putValue(R.id.seekbar, app.appShowCount);
        // The order of these addItem calls is the order of the rows in the menu.
        addItem(iconSizeItem);
        addItem(textSizeItem);
        addItem(columnItem);
        addItem(appShowCountItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        RecentApp recentApp = (RecentApp) item;
        // These are reference comparisons against the four fields, so only these exact SettingItem
        // objects match.
        if (settingItem == iconSizeItem) {
            // A value that is not an Integer would throw a ClassCastException here.
            recentApp.iconSize = ((Integer) value).intValue();
        } else if (settingItem == textSizeItem) {
            recentApp.textSize = ((Integer) value).intValue();
        } else if (settingItem == columnItem) {
            recentApp.column = ((Integer) value).intValue();
        } else {
            recentApp.appShowCount = ((Integer) value).intValue();
        }
        // The item is closed, rebuilt and reopened so the new value takes effect, then its
        // screen's config is saved.
        recentApp.onClose();
        recentApp.bind(true);
        recentApp.onAttach();
        recentApp.getScreen().markDirty();
        return true;
    }
}
