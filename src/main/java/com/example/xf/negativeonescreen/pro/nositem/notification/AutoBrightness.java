/*
 * Automatic brightness tile that reads the system brightness mode for its state and, on a tap,
 * writes the opposite mode through putSystemInt.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Automatic brightness toggle. Writing the brightness mode needs the write-settings permission.
 */
public class AutoBrightness extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // The new value comes from the current state: automatic becomes manual, and manual becomes
        // automatic, as does a missing setting because isOpen reads it as manual.
        putSystemInt(view, Settings.System.SCREEN_BRIGHTNESS_MODE, isOpen()
                ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_auto_brightness);
    }

    @Override
    public final boolean isOpen() {
        // Falls back to manual when the setting is absent, so a device without the value shows the
        // tile off.
        return Settings.System.getInt(ivIcon.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }
}
