package com.example.negativeonescreen.pro;

/**
 * Supplies the device id shown by AboutActivity to the dialog's copy button.
 */
final class TextDialogListener implements TextProvider {
    final AboutActivity owner;

    TextDialogListener(AboutActivity activity) {
        this.owner = activity;
    }

    @Override
    public final CharSequence getText() {
        return owner.自动换行;
    }
}
