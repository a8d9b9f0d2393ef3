package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Wi-Fi hotspot toggle. Apps cannot switch the hotspot, so a tap opens the network settings. The
 * state comes from the sticky hotspot state broadcast.
 */
public class HotPoint extends ToggleBase {

    @Override
    public final void toggle(View view) {
        launch(view, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_hotspot);
    }

    @Override
    public final boolean isOpen() {
        Intent state = ivIcon.getContext().registerReceiver(null, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        // 13 is WifiManager.WIFI_AP_STATE_ENABLED
        return state != null && state.getIntExtra("wifi_state", 0) == 13;
    }
}
