package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.view.KeyEvent;

/**
 * Media shortcut: play/pause for the app that plays media.
 */
public class PlayAndPause extends MediaKey {

    public PlayAndPause() {
        super(android.R.drawable.ic_media_play, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }
}
