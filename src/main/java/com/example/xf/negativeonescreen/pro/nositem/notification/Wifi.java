/*
 * Wi-Fi tile: isOpen asks WifiManager whether Wi-Fi is on, and a tap queues WifiToggleTask, built
 * with this item, on AppExecutor.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Wi-Fi toggle. The switch runs off the main thread in WifiToggleTask.
 */
public class Wifi extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // Returns at once and the task runs later on the executor, so a state read right after the
        // tap may still be the old one.
        AppExecutor.getInstance().execute(new WifiToggleTask(this));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_wifi);
    }

    @Override
    public final boolean isOpen() {
        // The manager is taken from the application context reached through ivIcon, so the icon
        // view must be set.
        WifiManager wm = (WifiManager) ivIcon.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }
}
