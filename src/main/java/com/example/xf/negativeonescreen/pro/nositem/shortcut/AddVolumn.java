package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.media.AudioManager;

import com.example.negativeonescreen.pro.R;

/**
 * Raises the media volume one step and shows the system volume panel.
 */
public class AddVolumn extends VolumeStep {

    public AddVolumn() {
        super(R.drawable.e_ic_volume_up, AudioManager.ADJUST_RAISE);
    }
}
