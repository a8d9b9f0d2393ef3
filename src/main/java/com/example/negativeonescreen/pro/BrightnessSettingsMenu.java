package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.Brightness;

/**
 * Settings menu for a brightness slider: its colour, its maximum value and whether the screen
 * turns transparent while it is dragged.
 */
public final class BrightnessSettingsMenu extends ItemMenuLauncher {
    private ColorItem colorItem = new ColorItem();
    private SeekBarItem maxValueItem = new SeekBarItem();
    private SwitchItem alphaItem = new SwitchItem();

    public BrightnessSettingsMenu(Brightness brightness) {
        super(brightness);
        colorItem.putValue(android.R.id.title, context.getString(R.string.slider_color));
        colorItem.putValue(R.id.color, brightness.color);
        maxValueItem.putValue(android.R.id.title, context.getString(R.string.max_brightness));
        // Most devices use 255; some use a larger range.
        maxValueItem.putObject("max_value", 4095);
        maxValueItem.putObject("min_value", 1);
        maxValueItem.putValue(R.id.seekbar, brightness.maxValue);
        alphaItem.putValue(android.R.id.title, context.getString(R.string.transparent_while_dragging));
        alphaItem.putValue(R.id.switch_btn, brightness.alphaNOS);
        addItem(colorItem);
        addItem(maxValueItem);
        addItem(alphaItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        Brightness brightness = (Brightness) item;
        if (settingItem == colorItem) {
            brightness.color = (Integer) value;
        } else if (settingItem == maxValueItem) {
            brightness.maxValue = (Integer) value;
        } else {
            brightness.alphaNOS = (Boolean) value;
        }
        brightness.onClose();
        brightness.bind(true);
        brightness.onAttach();
        brightness.getScreen().markDirty();
        return true;
    }
}
