package com.example.negativeonescreen.pro;

/**
 * Receives a picked icon: null for the default, otherwise an "ic/…" or "id/…" string, a package
 * name or an image file name.
 */
public interface IconChangeListener {
    void onIconChanged(String icon);
}
