package com.example.xf.negativeonescreen.pro.nositem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.R;

/**
 * Shortcut to a web address; a tap opens it in the browser and closes the screen.
 */
public class Website extends CubeData {
    public String url;

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_web);
    }

    @Override
    public void onClick(View view) {
        launch(view, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
