/*
 * Fills a ShortcutEditDialog from an app chosen in the app list, setting name, package and class
 * inputs, then reloads the icon from the new package.
 */
package com.example.negativeonescreen.pro;

final class AppPickCallback implements AppSelectListener {
    private final ShortcutEditDialog dialog;

    AppPickCallback(ShortcutEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAppSelected(AppInfo app) {
        this.dialog.nameInput.setText(app.name);
        this.dialog.packageInput.setText(app.packageName);
        this.dialog.activityInput.setText(app.activityName);
        this.dialog.refreshIcon();
    }
}
