/*
 * Flips Wi-Fi on a background run: it reads the current state from the Wifi item, asks WifiManager
 * for the opposite, then posts wifi.refresh through AppExecutor so the item redraws. WifiManager
 * is reached through the item's icon view, so ivIcon must exist before run.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.example.negativeonescreen.pro.AppExecutor;

class WifiToggleTask implements Runnable {
    final Wifi wifi;

    WifiToggleTask( Wifi wifi ) {
        this.wifi = wifi;
    }


    @Override
    public void run() {
        WifiManager wm = (WifiManager) wifi.ivIcon.getContext().getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        wm.setWifiEnabled( !wifi.isOpen());
        AppExecutor.getInstance().post( new Runnable() {
            @Override
            public void run() {
                wifi.refresh();
            }
        });
    }
    
}
