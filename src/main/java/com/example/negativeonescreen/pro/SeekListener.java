package com.example.negativeonescreen.pro;

/**
 * Receives the value picked on a number picker or seek bar.
 */
public interface SeekListener {
    void onValueChanged(int value);
}
