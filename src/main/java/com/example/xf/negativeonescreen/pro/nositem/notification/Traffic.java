/*
 * Mobile data tile. isOpen reads whether data is enabled, through the telephony service from
 * Android 8 on and through a global setting before that. A tap hands the data roaming settings
 * intent to launch.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Mobile data toggle. Apps cannot switch mobile data, so a tap opens the mobile network settings.
 */
public class Traffic extends ToggleBase {

    @Override
    public final void toggle(View view) {
        launch(view, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_traffic);
    }

    @Override
    public final boolean isOpen() {
        Context context = ivIcon.getContext();
        // From API 26, TelephonyManager.isDataEnabled gives the answer, and older systems fall
        // through to the global mobile_data value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        }
        // A missing value reads as 0, so off, and only exactly 1 counts as on.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }
}
