package com.example.negativeonescreen.pro;

import java.io.File;

/**
 * Receives the folder chosen for exporting the selected workspace, and writes the ".config" file
 * there in a background pass of ConfigManagerActivity.
 */
final class ExportFolderListener implements FileSelectListener {
    final ConfigManagerActivity owner;

    ExportFolderListener(ConfigManagerActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onFileSelected(File dir) {
        owner.exportDir = dir.getAbsolutePath() + "/";
        owner.action = owner.OPTION_EXPORT_FOLDER;
        AppExecutor.getInstance().execute(owner);
        return true;
    }
}
