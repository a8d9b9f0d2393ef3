package com.example.negativeonescreen.pro;

/**
 * Gives the text a TextDialog shows and copies.
 */
public interface TextProvider {
    CharSequence getText();
}
