package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.media.AudioManager;

import com.example.negativeonescreen.pro.R;

/**
 * Lowers the media volume one step and shows the system volume panel.
 */
public class ReduceVolumn extends VolumeStep {

    public ReduceVolumn() {
        super(R.drawable.e_ic_volume_down, AudioManager.ADJUST_LOWER);
    }
}
