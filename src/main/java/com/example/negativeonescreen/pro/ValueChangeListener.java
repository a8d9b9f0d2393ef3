package com.example.negativeonescreen.pro;

/**
 * Receives a setting row's new value; returns whether the value is taken.
 */
public interface ValueChangeListener {
    boolean onValueChanged(int key, Object value, SettingItem item);
}
