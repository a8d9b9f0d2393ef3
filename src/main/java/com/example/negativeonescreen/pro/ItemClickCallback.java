package com.example.negativeonescreen.pro;

/**
 * Receives a click on a setting row; returns whether the click was handled.
 */
public interface ItemClickCallback {
    boolean onItemClick(SettingItem item);
}
