/*
 * Callback that applies a directory chosen in the file chooser to the image cube behind an
 * ImageDirPreference, and to that preference's settings row.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.ImageCube;

import java.io.File;

final class DirectoryPickCallback implements
        FileSelectListener {
    final ImageDirPreference owner;
    final SettingItem dirItem;

    DirectoryPickCallback(ImageDirPreference dirPreference,
            SettingItem item) {
        owner = dirPreference;
        dirItem = item;
    }

    @Override
    public final boolean onFileSelected(File file) {
        ImageCube imageCube = (ImageCube) owner.item;
        // The cube is closed before imageDir changes, then rebound and reattached, so it reloads
        // from the new path.
        imageCube.onClose();
        imageCube.imageDir = file.getAbsolutePath();
        imageCube.bind(true);
        imageCube.onAttach();
        dirItem.putValue(android.R.id.summary, imageCube.imageDir);
        // The row is redrawn only when it is placed in a container.
        if (dirItem.container != null) {
            dirItem.container.updateItem(dirItem);
        }
        imageCube.getScreen().markDirty();
        return true;
    }
}
