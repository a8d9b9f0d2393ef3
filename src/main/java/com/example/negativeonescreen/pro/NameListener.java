package com.example.negativeonescreen.pro;

/**
 * Receives the text entered in an InputTextDialog; returns whether the dialog may close.
 */
public interface NameListener {
    boolean onTextEntered(String text);
}
