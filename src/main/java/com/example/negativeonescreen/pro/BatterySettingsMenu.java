package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.Battery;

/**
 * Settings menu for a battery bar: the colours of a full and of an empty battery.
 */
public final class BatterySettingsMenu extends ItemMenuLauncher {
    private ColorItem highColorItem = new ColorItem();
    private ColorItem lowColorItem = new ColorItem();

    public BatterySettingsMenu(Battery battery) {
        super(battery);
        highColorItem.putValue(android.R.id.title, context.getString(R.string.high_level_color));
        highColorItem.putValue(R.id.color, battery.highLevelColor);
        lowColorItem.putValue(android.R.id.title, context.getString(R.string.low_level_color));
        lowColorItem.putValue(R.id.color, battery.lowLevelColor);
        addItem(highColorItem);
        addItem(lowColorItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        Battery battery = (Battery) item;
        if (settingItem == highColorItem) {
            battery.highLevelColor = (Integer) value;
        } else {
            battery.lowLevelColor = (Integer) value;
        }
        battery.onClose();
        battery.bind(true);
        battery.onAttach();
        battery.getScreen().markDirty();
        return true;
    }
}
