/*
 * NFC tile that shows the adapter's enabled state and, on a tap, only hands the NFC settings
 * intent to launch.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * NFC toggle. Apps cannot switch NFC, so a tap opens the NFC settings.
 */
public class NFC extends ToggleBase {

    @Override
    public final void toggle(View view) {
        launch(view, new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_nfc);
    }

    @Override
    public final boolean isOpen() {
        // getDefaultAdapter returns null on a device without NFC. That case reads as off instead
        // of failing, and the tap still opens the settings.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(ivIcon.getContext());
        return adapter != null && adapter.isEnabled();
    }
}
