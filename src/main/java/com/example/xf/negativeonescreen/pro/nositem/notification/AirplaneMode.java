/*
 * Airplane mode tile: isOpen reads the global setting to show the state, and toggle only hands the
 * airplane settings intent to launch.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Airplane mode toggle. Apps cannot switch airplane mode, so a tap opens its settings.
 */
public class AirplaneMode extends ToggleBase {

    @Override
    public final void toggle(View view) {
        launch(view, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_airplane);
    }

    @Override
    public final boolean isOpen() {
        // A missing setting reads as 0, so off, and any nonzero value counts as on. The context
        // comes from ivIcon, so the icon view must be set before this is called.
        return Settings.Global.getInt(ivIcon.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
