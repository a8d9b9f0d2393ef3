package com.example.xf.negativeonescreen.pro.nositem;

import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.R;

/**
 * Shortcut to a file; a tap opens it in an app that views it and closes the screen.
 */
public class File extends CubeData {
    public String filePath;

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_object);
    }

    @Override
    public void onClick(View view) {
        launch(view, DisplayUtils.getFileIntent(filePath, "*/*"));
    }
}
