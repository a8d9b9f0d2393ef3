package com.example.negativeonescreen.pro;

/**
 * The list that shows a SettingItem; told to redraw the item's row after its value changed.
 */
public interface ItemContainer {
    void updateItem(SettingItem item);
}
