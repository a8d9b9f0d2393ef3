package com.example.negativeonescreen.pro;

import android.content.Intent;

/**
 * The image picker's other button: hands the picked image to the system crop activity, whose
 * output is written under the new name. The activity returns the name when the crop ends.
 */
final class ShareImageClickListener implements DialogClickListener {
    final ImagePickerActivity owner;
    final Intent data;
    final String destPath;

    ShareImageClickListener(ImagePickerActivity activity, Intent data, String destPath) {
        this.owner = activity;
        this.data = data;
        this.destPath = destPath;
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        // The dialog closes without telling the activity, which waits for the crop result instead.
        dialog.dismissListener = null;
        dialog.dismiss();
        owner.cropImage(data.getData(), destPath);
    }
}
