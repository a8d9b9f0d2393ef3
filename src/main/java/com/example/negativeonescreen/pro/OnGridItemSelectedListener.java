package com.example.negativeonescreen.pro;

/**
 * Receives the toggle picked in the toggle grid.
 */
public interface OnGridItemSelectedListener {
    void onItemClick(ToggleBase item);
}
