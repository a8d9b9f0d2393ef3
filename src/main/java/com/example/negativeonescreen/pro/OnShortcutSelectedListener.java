package com.example.negativeonescreen.pro;

/**
 * Receives the shortcut picked in ShortcutMenu.
 */
public interface OnShortcutSelectedListener {
    void onShortcutSelected(ShortcutItem item);
}
