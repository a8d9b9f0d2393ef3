/*
 * Settings menu for a Text item: a size slider and bold and italic switches, each seeded from the
 * item's current value. onValueChanged finds the changed row by reference and stores the value in
 * the matching field of the Text. It then runs the follow-up calls that keep the item and its
 * screen current.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.Text;

/**
 * Settings for a text item: a size slider up to 50, plus bold and italic switches.
 */
public final class TextSettingsMenu extends ItemMenuLauncher implements ValueChangeListener {
    private SettingItem textSizeItem = new SeekBarItem();
    private SettingItem boldItem;
    private SettingItem italicItem;

    public TextSettingsMenu(Text text) {
        super(text);
        textSizeItem.putValue(android.R.id.title, context.getString(R.string.text_size));
        // Only a maximum is set; the row gets no min_value here.
        textSizeItem.putObject("max_value", 50);
        textSizeItem.putValue(R.id.seekbar, Integer.valueOf(text.textSize));
        boldItem = new SwitchItem();
        boldItem.putValue(android.R.id.title, context.getString(R.string.bold));
        boldItem.putValue(R.id.switch_btn, Boolean.valueOf(text.bold));
        italicItem = new SwitchItem();
        italicItem.putValue(android.R.id.title, context.getString(R.string.italic));
        italicItem.putValue(R.id.switch_btn, Boolean.valueOf(text.italic));
        addItem(textSizeItem);
        addItem(boldItem);
        addItem(italicItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        Text text = (Text) this.item;
        // A row that is neither the size slider nor the bold switch is treated as italic, so its
        // value must be a Boolean.
        if (settingItem == this.textSizeItem) {
            // The casts throw ClassCastException if a row reports some other type.
            text.textSize = ((Integer) value).intValue();
        } else if (settingItem == this.boldItem) {
            text.bold = ((Boolean) value).booleanValue();
        } else {
            text.italic = ((Boolean) value).booleanValue();
        }
        // Rebuild then persist, in the same close, setup, open, save order as the other item
        // menus.
        text.onClose();
        text.bind(true);
        text.onAttach();
        text.getScreen().markDirty();
        // True tells the caller the new value was taken.
        return true;
    }
}
