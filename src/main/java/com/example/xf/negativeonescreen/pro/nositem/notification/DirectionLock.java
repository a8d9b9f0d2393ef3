package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Rotation lock toggle: on means the screen does not follow the sensor. Writing the setting needs
 * the write-settings permission.
 */
public class DirectionLock extends ToggleBase {

    @Override
    public final void toggle(View view) {
        putSystemInt(view, Settings.System.ACCELEROMETER_ROTATION, isOpen() ? 1 : 0);
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_menu_rotate);
    }

    @Override
    public final boolean isOpen() {
        return Settings.System.getInt(ivIcon.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
