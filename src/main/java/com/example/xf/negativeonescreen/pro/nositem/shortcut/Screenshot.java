/*
 * Screenshot shortcut with the system crop icon. A tap builds an explicit intent for
 * ScreenshotActivity and passes it to launch.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.ScreenshotActivity;

/**
 * Shortcut for the area screenshot: closes the screen and opens ScreenshotActivity.
 */
public class Screenshot extends CubeData {

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_menu_crop);
    }

    @Override
    public void onClick(View view) {
        // The intent names the activity class directly and uses the tapped view's context.
        launch(view, new Intent(view.getContext(), ScreenshotActivity.class));
    }
}
