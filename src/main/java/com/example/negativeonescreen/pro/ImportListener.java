package com.example.negativeonescreen.pro;

import java.io.File;

/**
 * Receives the folder chosen for exporting the selected workspace, and writes the ".config" file
 * there in a background pass of ConfigManagerActivity.
 */
final class ImportListener implements FileSelectListener {
    final ConfigManagerActivity owner;

    ImportListener(ConfigManagerActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onFileSelected(File dir) {
        owner.exportDir = dir.getAbsolutePath() + "/";
        owner.action = owner.OPTION_SHARE;
        AppExecutor.getInstance().execute(owner);
        return true;
    }
}
