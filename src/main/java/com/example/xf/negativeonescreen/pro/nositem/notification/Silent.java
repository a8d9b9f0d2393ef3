/*
 * Silent tile that reads the ringer mode with ToggleBase's getRingerMode and writes it with
 * setRingerMode.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Silent mode toggle: switches the ringer between silent and normal.
 */
public class Silent extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // Chosen from the current mode: silent goes to normal, and normal or vibrate goes to
        // silent, so from vibrate one tap lands on silent.
        setRingerMode(view, isOpen() ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_lock_silent_mode);
    }

    @Override
    public final boolean isOpen() {
        return getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
