package com.example.negativeonescreen.pro;

/**
 * Supplies the crash log shown by MainSettingsActivity to the log dialog's copy button.
 */
final class LogDialogListener implements TextProvider {
    final MainSettingsActivity owner;
    final StringBuilder log;

    LogDialogListener(MainSettingsActivity activity, StringBuilder log) {
        this.owner = activity;
        this.log = log;
    }

    @Override
    public final CharSequence getText() {
        return log;
    }
}
