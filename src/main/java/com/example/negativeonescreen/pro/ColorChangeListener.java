package com.example.negativeonescreen.pro;

/**
 * Receives a colour picked for the target with the given id.
 */
public interface ColorChangeListener {
    void onColorChanged(int which, int color);
}
