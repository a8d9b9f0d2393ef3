/*
 * Passes an image picked in the theme picker to ImageEditDialog: it records the image for cleanup,
 * selects it and redraws the icon.
 */
package com.example.negativeonescreen.pro;

final class ImageNameListener implements IconChangeListener {
    final ImageEditDialog owner;

    ImageNameListener(ImageEditDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onIconChanged(String name) {
        owner.addImageHistory(name);
        owner.imageName = name;
        owner.refreshIcon();
    }
}
