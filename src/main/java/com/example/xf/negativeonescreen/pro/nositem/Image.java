/*
 * Shows one image file from the storage directory's image folder, center-cropped, and loads it
 * through IconLoader on bind. A tap builds a file intent for that path and starts it, closing the
 * panel on success or showing a toast on failure. onDetach deletes the file, so removing the item
 * also removes its stored image.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.ConfigFiles;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.IconLoader;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

public class Image extends ScreenItem implements View.OnClickListener {

    /**
     * The file name is relative to the storage directory's "/image/" folder, and onDetach and
     * onClick build the same full path from it.
     */
    public String imageName;

    private ImageView imageView;

    @Override
    public final void onDetach() {
        // The image file itself is deleted whenever this item is detached.
        new ConfigFiles().deleteFile(DisplayUtils.getStorageDir() + "/image/" + this.imageName);
    }

    @Override
    public final void onBind() {
        IconLoader.getInstance().loadIcon(this.imageView, this.imageName);
    }

    @Override
    public final View createContentView(ViewGroup parent) {
        this.imageView = new ImageView(parent.getContext());
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView.setOnClickListener(this);
        return this.imageView;
    }

    @Override
    public void onClick(View v) {
        // A null or empty name makes the tap do nothing.
        if (!TextUtils.isEmpty(this.imageName)) {
            Intent intent = DisplayUtils.getFileIntent(DisplayUtils.getStorageDir() + "/image/" + this.imageName, "*/*");
            if (DisplayUtils.startIntent(v, intent, false)){
                this.getScreen().getPanelStyle().closeScreenLayout();
            }else {
                ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
            }
        }
    }
}
