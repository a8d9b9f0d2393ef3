package com.example.negativeonescreen.pro;

/**
 * Receives the usage-statistics card picked in its dialog.
 */
public interface OnUsageStatSelectedListener {
    void onItemClick(TextItem item);
}
