/*
 * Lets the user pick an image from the media store once a storage or media-read permission is
 * held, resolves the picked content URI to a file path, and asks in a PopupDialog whether to save
 * or share it under a millisecond-timestamped name in the app's image directory. Control runs from
 * onCreate through the permission check to pickImage, then to onActivityResult with request code
 * 0, which builds the dialog with this activity as its dismiss listener. A crop result with
 * request code 1 goes straight to onDismiss instead. The finished and imageName fields link
 * onActivityResult to onDismiss, which sets the caller's result only after finished is true.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.io.File;

public class ImagePickerActivity extends Activity implements DismissListener {
    /**
     * Set only by a RESULT_OK result, so onDismiss does nothing for a dismissal that comes before
     * any successful result.
     */
    boolean finished;
    /**
     * Stays null until a picked image resolves to a path; while null, onDismiss reports
     * RESULT_CANCELED.
     */
    String imageName;

    private void pickImage() {
        // The picked row's content URI comes back in onActivityResult with request code 0, which
        // takes the non-crop branch there.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 0);
    }

    private String getImagePath(Uri uri) {
        String imagePath = null;
        String[] filePathColumn = new String[]{"_data"};
        Cursor cursor = null;
        try {
            // A null cursor makes moveToFirst throw, and the catch leaves imagePath null; an empty
            // cursor also yields null, so callers must treat null or empty as failure.
            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imagePath;
    }

    // Hands the image to the system crop activity; its result comes back with request code 1
    void cropImage(Uri uri, String outputPath) {
        File outputFile = new File(outputPath);
        // outputPath needs a parent directory, because getParentFile returns null for a bare file
        // name.
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("outputFormat", "JPEG");
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("output", Uri.fromFile(outputFile));
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With no activity for the crop action, this throws ActivityNotFoundException, and the
        // picker closes with the failure toast.
        try {
            startActivityForResult(cropIntent, 1);
        } catch (Exception e) {
            finish();
            ToastManager.getInstance().showShortRes(R.string.screenshot_failed);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, cancel included, closes the picker.
        if (resultCode == RESULT_OK) {
            // Set before either branch, so onDismiss can act whether it is called just below or
            // later by the dialog.
            finished = true;
            if (requestCode == 1) {
                // After a crop, onDismiss reports whatever imageName holds at that point.
                onDismiss();
            } else {
                String imagePath = getImagePath(data.getData());
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                if (TextUtils.isEmpty(imagePath)) {
                    finish();
                } else {
                    imageName = System.currentTimeMillis() + ".jpg";
                    String imageDir = DisplayUtils.getStorageDir() + "/image/";
                    PopupDialog dialog = new PopupDialog(this).setTitleRes(R.string.confirm);
                    dialog.dismissListener = this;
                    PopupDialog messageDialog = dialog.setMessageRes(R.string.image_save_tip);
                    messageDialog.cancelable = false;
                    // Both buttons get the same destination, for example
                    // "<storage>/image/<millis>.jpg". The save listener also gets the source path
                    // and the share listener the picker's result Intent.
                    messageDialog.setPositiveButton(R.string.save, new CopyImageClickListener(this, imageDir + imageName, imagePath)).setNegativeButton(R.string.share, new ShareImageClickListener(this, data, imageDir + imageName)).showAtGravity(getWindow().getDecorView(), Gravity.CENTER);
                }
            }
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the transparent colour, SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN draws content
        // behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Without the grant, picking waits until onRequestPermissionsResult sees one.
        // Android 13+ never grants WRITE_EXTERNAL_STORAGE; reading the picked file needs READ_MEDIA_IMAGES there.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED) {
            pickImage();
        } else {
            // Request code 0 is not checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
        }
    }

    public final void onDismiss() {
        if (finished) {
            // With no image name the caller gets RESULT_CANCELED.
            if (TextUtils.isEmpty(imageName)) {
                setResult(RESULT_CANCELED);
            } else {
                // The extra carries only the file name and not the image directory.
                setResult(RESULT_OK, new Intent().putExtra("image", imageName));
            }
            finish();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as from an interrupted request, counts as denial. Only the first
        // entry is checked because one permission is requested.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            pickImage();
        }
    }
}
