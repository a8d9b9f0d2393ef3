package com.example.negativeonescreen.pro;

import java.io.File;

/**
 * Receives the file or folder picked in a FileChooserDialog; returns whether the dialog may close.
 */
public interface FileSelectListener {
    boolean onFileSelected(File file);
}
