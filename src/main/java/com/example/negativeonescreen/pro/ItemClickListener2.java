package com.example.negativeonescreen.pro;

/**
 * Receives the usage-statistics card picked in its dialog.
 */
public interface ItemClickListener2 {
    void onItemClick(TextItem item);
}
