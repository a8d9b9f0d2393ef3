/*
 * Passes the icon path chosen in an IconPackDialog to the ThemePickerDialog's listener, then
 * closes that theme dialog.
 */
package com.example.negativeonescreen.pro;

final class ThemeItemCallback implements TextResultListener {
    private final ThemePickerDialog dialog;

    ThemeItemCallback(ThemePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(String result) {
        this.dialog.listener.onIconChanged(result);
        this.dialog.dismiss();
    }
}
