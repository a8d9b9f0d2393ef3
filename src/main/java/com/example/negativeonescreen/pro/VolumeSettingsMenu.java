/*
 * Settings menu for a Volumn item: a colour row and a switch, each seeded from the item.
 * onValueChanged writes the new value into the field that matches the changed row. It then calls
 * onClose, bind(true), onAttach and the screen's markDirty, in that order.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.Volumn;

/**
 * Settings menu for a volume slider: its colour and whether the system volume panel is shown
 * after a drag.
 */
public final class VolumeSettingsMenu extends ItemMenuLauncher {
    private ColorItem colorItem = new ColorItem();
    private SwitchItem panelItem = new SwitchItem();

    public VolumeSettingsMenu(Volumn volumn) {
        super(volumn);
        colorItem.putValue(android.R.id.title, context.getString(R.string.slider_color));
        colorItem.putValue(R.id.color, volumn.color);
        panelItem.putValue(android.R.id.title, context.getString(R.string.show_volume_panel));
        panelItem.putValue(R.id.switch_btn, volumn.toastVolumnDailog);
        addItem(colorItem);
        addItem(panelItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        Volumn volumn = (Volumn) item;
        // Rows are compared by reference, and everything other than the colour row lands in
        // toastVolumnDailog, so that value must be a Boolean.
        if (settingItem == colorItem) {
            // The colour row must report an Integer, or the cast throws.
            volumn.color = (Integer) value;
        } else {
            volumn.toastVolumnDailog = (Boolean) value;
        }
        volumn.onClose();
        volumn.bind(true);
        volumn.onAttach();
        volumn.getScreen().markDirty();
        return true;
    }
}
