package com.example.negativeonescreen.pro;

/**
 * The image picker's save button: copies the picked file into the image folder under the new
 * name, then closes the dialog, which hands the name back.
 */
final class CopyImageClickListener implements DialogClickListener {
    final ImagePickerActivity owner;
    final String destPath;
    final String srcPath;

    CopyImageClickListener(ImagePickerActivity activity, String destPath, String srcPath) {
        this.owner = activity;
        this.destPath = destPath;
        this.srcPath = srcPath;
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        // A failed copy returns no name, so the caller keeps its current image.
        if (!ConfigFiles.copyFile(destPath, srcPath)) {
            owner.imageName = null;
            ToastManager.getInstance().showShortRes(R.string.failed);
        }
        dialog.dismiss();
    }
}
