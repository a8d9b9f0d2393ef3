/*
 * Settings menu for an image cube with one row that shows the cube's image directory. Clicking the
 * row opens a directory chooser, and DirectoryPickCallback applies whatever the user picks.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;

import com.example.xf.negativeonescreen.pro.nositem.ImageCube;

public final class ImageDirPreference extends ItemMenuLauncher
        implements ItemClickCallback {
    private FileChooserDialog dirDialog;

    public ImageDirPreference(ImageCube owner) {
        super(owner);

        SettingItem dirItem = new SettingItem();
        dirItem.putValue(android.R.id.title,
                context.getString(R.string.file_dir));
        dirItem.putValue(android.R.id.summary, owner.imageDir);
        dirItem.itemClickListener = this;
        addItem(dirItem);
    }

    @Override
    public final boolean onItemClick(SettingItem item) {
        // The chooser is built on the first click and reused afterwards, so its callback keeps the
        // row that was passed on that first click.
        if (dirDialog == null) {
            FileChooserDialog dialog = new FileChooserDialog(context, 0);
            dialog.listener = new DirectoryPickCallback(this, item);
            dirDialog = dialog;
        }
        // The dialog is anchored to the owning item's view, not to the clicked row.
        dirDialog.showAtGravity(this.item.getView(null), Gravity.CENTER);
        return true;
    }

    @Override
    public final boolean onValueChanged(int key, Object val,
            SettingItem item) {
        // Value changes are not acted on here, and false is reported.
        return false;
    }
}
