/*
 * Previous-track shortcut: MediaKey sends KEYCODE_MEDIA_PREVIOUS down and up, shown with the
 * system previous icon.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.view.KeyEvent;

/**
 * Media shortcut: previous track.
 */
public class LastOne extends MediaKey {

    public LastOne() {
        super(android.R.drawable.ic_media_previous, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
}
