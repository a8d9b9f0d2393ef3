package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;

/**
 * Media shortcut: previous track.
 */
public class LastOne extends CubeData {

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_media_previous);
    }

    @Override
    public void onClick(View view) {
        PlayAndPause.sendMediaKey(view.getContext(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
}
