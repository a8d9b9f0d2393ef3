package com.example.negativeonescreen.pro;

/**
 * Receives the index of the entry picked in a list dialog.
 */
public interface DialogCallback {
    void onClick(int index);
}
