/*
 * Handles the result of ImagePickerActivity, launched from grid position 7. On success it builds
 * an Image item from the "image" extra with insets of 5 and adds it through the panel; on any
 * other result it shows a failure toast. The request code is not checked.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.xf.negativeonescreen.pro.nositem.Image;

final class ImagePickListener implements ActivityResultListener {
    final AddItemPanel panel;

    ImagePickListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPermissionsResult(int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            ToastManager.getInstance().showShortRes(R.string.failed);
        } else {
            Image image = new Image();
            image.imageName = data.getStringExtra("image");
            image.leftInset = 5;
            image.topInset = 5;
            image.rightInset = 5;
            image.bottomInset = 5;
            panel.addItem(image);
        }
        // This runs in both branches and undoes the hiding of the root view done when the picker
        // was launched.
        panel.hostView.getRootView().setVisibility(View.VISIBLE);
    }

}
