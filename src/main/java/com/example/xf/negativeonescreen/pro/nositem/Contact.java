package com.example.xf.negativeonescreen.pro.nositem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.R;

/**
 * Shortcut to a phone number; a tap opens the dialer with it and closes the screen.
 */
public class Contact extends CubeData {
    public String number;

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_call_black_24dp);
    }

    @Override
    public void onClick(View view) {
        launch(view, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
