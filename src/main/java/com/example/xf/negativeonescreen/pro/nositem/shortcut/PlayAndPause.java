package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;

/**
 * Media shortcut: play/pause for the app that plays media.
 */
public class PlayAndPause extends CubeData {

    /**
     * Sends a press and release of the media key to the app that plays media.
     */
    static void sendMediaKey(Context context, int keyCode) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View view) {
        sendMediaKey(view.getContext(), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }
}
