/*
 * Receives the result of the image picker activity launched by LinearScreenPreferences. On
 * RESULT_OK it deletes the previous background file, stores the returned "image" extra as the new
 * name, reapplies the background and flags the service to reload. Any other result code shows a
 * failure toast.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class ImagePickResultListener implements ActivityResultListener {
    final LinearScreenPreferences owner;

    ImagePickResultListener(LinearScreenPreferences preferences) {
        owner = preferences;
    }

    @Override
    public final void onPermissionsResult(int[] grantResult) {

    }

    @Override
    public final void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        // A cancelled pick also lands here and leaves the old image in place.
        if (resultCode != Activity.RESULT_OK) {
            ToastManager.getInstance().showShortRes(R.string.failed);
        } else {
            if (!TextUtils.isEmpty(owner.screenItem.imageName)) {
                new ConfigFiles().deleteFile(
                        DisplayUtils.getStorageDir() + "/image/" + owner.screenItem.imageName);
            }
            owner.screenItem.imageName = data.getStringExtra("image");
            owner.applyBackground();
            NegativeOneScreenService.instance.reloadPending = true;
            ToastManager.getInstance().showShortRes(R.string.set_succeed);
        }
        // In both branches the root view is made visible again, undoing the GONE set when the
        // picker was launched.
        owner.anchorView.getRootView().setVisibility(View.VISIBLE);
    }

}
