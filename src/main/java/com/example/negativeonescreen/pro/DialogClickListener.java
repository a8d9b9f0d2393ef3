package com.example.negativeonescreen.pro;

/**
 * Receives a PopupDialog's button clicks: 0, 1 and 2 for its first, second and third button.
 */
public interface DialogClickListener {
    void onButtonClick(int which, PopupDialog dialog);
}
