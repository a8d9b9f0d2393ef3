package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

/**
 * Base of the quick toggles: a tap flips the state, and the icon is drawn faded while the state
 * is off. The state is read again each time the page is shown.
 */
public abstract class ToggleBase extends CubeData {

    public abstract void toggle(View view);

    public abstract boolean isOpen();

    @Override
    public void onClick(View view) {
        toggle(view);
        refresh();
    }

    @Override
    public void onAttach() {
        refresh();
    }

    // Shows the current state on the icon.
    public void refresh() {
        ivIcon.setAlpha(isOpen() ? 1.0F : 0.3F);
    }

    /**
     * Writes a system setting. Without the write-settings permission it asks for it and closes
     * the screen instead.
     */
    protected final void putSystemInt(View view, String name, int value) {
        AccessChecker checker = new AccessChecker(view.getContext());
        if (!checker.canWriteSettings()) {
            checker.requestWriteSettings();
            getScreen().getPanelStyle().closeScreenLayout();
            return;
        }
        Settings.System.putInt(view.getContext().getContentResolver(), name, value);
    }

    /**
     * Sets the ringer mode. Leaving or entering silent needs Do Not Disturb access from Android 7
     * on; without it the access settings are opened.
     */
    protected final void setRingerMode(View view, int mode) {
        AudioManager manager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        try {
            manager.setRingerMode(mode);
        } catch (SecurityException e) {
            launch(view, new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }
    }

    protected final int getRingerMode() {
        AudioManager manager = (AudioManager) ivIcon.getContext().getSystemService(Context.AUDIO_SERVICE);
        return manager.getRingerMode();
    }
}
