/*
 * Next-track shortcut: MediaKey sends KEYCODE_MEDIA_NEXT down and up, shown with the system next
 * icon.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.view.KeyEvent;

/**
 * Media shortcut: next track.
 */
public class NextOne extends MediaKey {

    public NextOne() {
        super(android.R.drawable.ic_media_next, KeyEvent.KEYCODE_MEDIA_NEXT);
    }
}
