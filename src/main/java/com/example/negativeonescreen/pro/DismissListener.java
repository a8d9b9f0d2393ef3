package com.example.negativeonescreen.pro;

/**
 * Told when a PopupDialog closes.
 */
public interface DismissListener {
    void onDismiss();
}
