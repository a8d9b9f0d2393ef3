/*
 * Wraps the app chosen in AppPickerDialog as an App item with the entry's name, package and
 * activity, then hands it to the panel.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.App;

import java.util.List;

final class AppPickListener implements OnAppsSelectedListener {
    final AddItemPanel panel;

    AppPickListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override 
    public void onAppsSelected(List<AppEntry> appEntries) {
        // Only the first selected entry is used, so the list must hold at least one.
        AppEntry entry = appEntries.get(0);
        App item = new App();
        item.name = entry.name;
        item.packageName = entry.packageName;
        item.activityName = entry.activityName;
        panel.addItem(item);
    }
}
