package com.example.negativeonescreen.pro;

/**
 * Receives a saved ShortcutEditDialog: its type (0 app, 1 website, 2 contact, 3 file, 4 shell),
 * the name, the main value, the activity (type 0 only) and the picked image.
 */
public interface ShortcutSaveListener {
    void onSave(int type, String name, String value, String activity, String imageName);
}
