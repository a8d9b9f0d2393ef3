package com.example.negativeonescreen.pro;

/**
 * Receives the activity picked in an AppListPanel.
 */
public interface AppSelectListener {
    void onAppSelected(AppInfo app);
}
