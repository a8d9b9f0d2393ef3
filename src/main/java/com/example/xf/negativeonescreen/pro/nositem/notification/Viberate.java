/*
 * Vibrate tile over the ringer mode, which it reads with getRingerMode and writes with
 * setRingerMode.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Vibrate mode toggle: switches the ringer between vibrate and normal.
 */
public class Viberate extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // Vibrate goes to normal, and normal or silent goes to vibrate, so from silent a single
        // tap switches straight to vibrate.
        setRingerMode(view, isOpen() ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_vibrate);
    }

    @Override
    public final boolean isOpen() {
        return getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }
}
