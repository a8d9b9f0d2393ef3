package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.RecentApp;

/**
 * Settings menu for a recent-apps item, made of four sliders.
 */
public final class RecentAppTask extends ItemMenuLauncher {
    private SeekBarItem iconSizeItem = new SeekBarItem();
    private SeekBarItem textSizeItem;
    private SeekBarItem columnItem;
    private SeekBarItem appShowCountItem;

    public RecentAppTask(RecentApp app) {
        super(app);
        iconSizeItem.putValue(android.R.id.title, context.getString(R.string.icon_size));
        // Ranges: icon size 5 to 150 dp, text size up to 20 sp with no minimum set, and columns
        // and app count both 1 to 8.
        iconSizeItem.putObject("max_value", (Object) 150);
        iconSizeItem.putObject("min_value", (Object) 5);
        iconSizeItem.putObject("unit", "dp");
        iconSizeItem.putValue(R.id.seekbar, (Object) app.iconSize);
        textSizeItem = new SeekBarItem();
        textSizeItem.putValue(android.R.id.title, context.getString(R.string.text_size));
        textSizeItem.putObject("max_value", (Object) 20);
        textSizeItem.putObject("unit", "sp");
        textSizeItem.putValue(R.id.seekbar, (Object) app.textSize);
        columnItem = new SeekBarItem();
        columnItem.putValue(android.R.id.title, context.getString(R.string.column));
        columnItem.putObject("max_value", (Object) 8);
        columnItem.putObject("min_value", (Object) 1);
        columnItem.putValue(R.id.seekbar, (Object) app.column);
        appShowCountItem = new SeekBarItem();
        appShowCountItem.putValue(android.R.id.title, context.getString(R.string.app_show_count));
        appShowCountItem.putObject("max_value", (Object) 8);
        appShowCountItem.putObject("min_value", (Object) 1);
        appShowCountItem.putValue(R.id.seekbar, (Object) app.appShowCount);
        addItem(iconSizeItem);
        addItem(textSizeItem);
        addItem(columnItem);
        addItem(appShowCountItem);
    }

    @Override
    public final boolean onValueChanged(int i, Object obj, SettingItem settingItem) {
        RecentApp recentApp = (RecentApp) item;
        if (settingItem == iconSizeItem) {
            recentApp.iconSize = ((Integer) obj).intValue();
        } else if (settingItem == textSizeItem) {
            recentApp.textSize = ((Integer) obj).intValue();
        } else if (settingItem == columnItem) {
            recentApp.column = ((Integer) obj).intValue();
        } else {
            recentApp.appShowCount = ((Integer) obj).intValue();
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
