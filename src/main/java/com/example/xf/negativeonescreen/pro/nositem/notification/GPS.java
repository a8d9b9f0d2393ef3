/*
 * Shows whether the GPS provider is on, with the icon faded while it is off. A tap only opens the
 * settings, so the icon is updated when onAttach reads the state again.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.ToggleBase;

/**
 * GPS toggle. Apps cannot switch location, so a tap opens the location settings.
 */
public class GPS extends ToggleBase {

    @Override
    public final void toggle(View view) {
        launch(view, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public final boolean isOpen() {
        LocationManager manager = (LocationManager) ivIcon.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; other enabled location providers do not make this toggle
        // read as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
