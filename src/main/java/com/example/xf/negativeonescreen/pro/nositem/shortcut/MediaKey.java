package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;

/**
 * Media shortcut: a tap sends a press and release of its media key to the app that plays media.
 */
public abstract class MediaKey extends CubeData {
    private final int icon;
    private final int keyCode;

    MediaKey(int icon, int keyCode) {
        this.icon = icon;
        this.keyCode = keyCode;
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(icon);
    }

    @Override
    public void onClick(View view) {
        AudioManager manager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
