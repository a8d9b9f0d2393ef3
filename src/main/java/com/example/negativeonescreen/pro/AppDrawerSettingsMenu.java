package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.AppDrawer;

/**
 * Settings menu for an app drawer: icon size, text size and column count.
 */
public final class AppDrawerSettingsMenu extends ItemMenuLauncher {
    private SeekBarItem iconSizeItem = new SeekBarItem();
    private SeekBarItem textSizeItem = new SeekBarItem();
    private SeekBarItem columnItem = new SeekBarItem();

    public AppDrawerSettingsMenu(AppDrawer drawer) {
        super(drawer);
        iconSizeItem.putValue(android.R.id.title, context.getString(R.string.icon_size));
        iconSizeItem.putObject("max_value", 150);
        iconSizeItem.putObject("min_value", 5);
        iconSizeItem.putObject("unit", "dp");
        iconSizeItem.putValue(R.id.seekbar, drawer.iconSize);
        textSizeItem.putValue(android.R.id.title, context.getString(R.string.text_size));
        textSizeItem.putObject("max_value", 20);
        textSizeItem.putObject("unit", "sp");
        textSizeItem.putValue(R.id.seekbar, drawer.textSize);
        columnItem.putValue(android.R.id.title, context.getString(R.string.column));
        columnItem.putObject("max_value", 8);
        columnItem.putObject("min_value", 1);
        columnItem.putValue(R.id.seekbar, drawer.column);
        addItem(iconSizeItem);
        addItem(textSizeItem);
        addItem(columnItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        AppDrawer drawer = (AppDrawer) item;
        if (settingItem == iconSizeItem) {
            drawer.iconSize = (Integer) value;
        } else if (settingItem == textSizeItem) {
            drawer.textSize = (Integer) value;
        } else {
            drawer.column = (Integer) value;
        }
        drawer.onClose();
        drawer.bind(true);
        drawer.onAttach();
        drawer.getScreen().markDirty();
        return true;
    }
}
