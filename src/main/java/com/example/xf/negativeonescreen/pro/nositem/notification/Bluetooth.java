/*
 * Bluetooth tile that tries to flip the default adapter directly. When that cannot happen it falls
 * back to handing the Bluetooth settings intent to launch. isOpen reads the adapter's enabled
 * flag.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Bluetooth toggle. Where the system refuses the switch (Android 13 and up, or no permission), a
 * tap opens the Bluetooth settings instead.
 */
public class Bluetooth extends ToggleBase {

    @Override
    public final void toggle(View view) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean switched;
        try {
            // switched is false when the device has no adapter or when enable or disable refuses.
            // True only means the change was started, so isOpen may still report the old state
            // right after.
            switched = adapter != null && (adapter.isEnabled() ? adapter.disable() : adapter.enable());
        } catch (SecurityException e) {
            // A missing Bluetooth permission throws here, and it is treated like a refusal so the
            // settings page opens.
            switched = false;
        }
        if (!switched) {
            launch(view, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_bluetooth);
    }

    @Override
    public final boolean isOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
