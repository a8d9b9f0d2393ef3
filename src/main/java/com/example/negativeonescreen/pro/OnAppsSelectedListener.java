package com.example.negativeonescreen.pro;

import java.util.List;

/**
 * Receives the apps picked in an AppPickerDialog: the tapped one in single mode, the checked ones in
 * multiple mode.
 */
public interface OnAppsSelectedListener {
    void onAppsSelected(List<AppEntry> apps);
}
