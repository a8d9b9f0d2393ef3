/*
 * Copies a chosen file into a ShortcutEditDialog, its name as label and its absolute path as main
 * input; returning true closes the chooser.
 */
package com.example.negativeonescreen.pro;

import java.io.File;

final class FilePickCallback implements FileSelectListener {
    private final ShortcutEditDialog dialog;

    FilePickCallback(ShortcutEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onFileSelected(File file) {
        this.dialog.nameInput.setText(file.getName());
        this.dialog.packageInput.setText(file.getAbsolutePath());
        return true;
    }
}
