package com.example.negativeonescreen.pro;

/**
 * Receives each item that AddItemPanel accepts: a page or a folder that takes the new item.
 */
public interface OnItemAddListener {
    void addItem(ScreenItem item);
}
