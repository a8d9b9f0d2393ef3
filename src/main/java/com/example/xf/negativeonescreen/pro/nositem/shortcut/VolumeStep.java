/*
 * Base for the volume shortcuts. Each subclass fixes an icon and an AudioManager direction, and a
 * tap moves the music stream by one step.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;

/**
 * Moves the media volume one step in its direction and shows the system volume panel.
 */
public abstract class VolumeStep extends CubeData {
    private final int icon;
    private final int direction;

    /**
     * Package-private, so only subclasses in this package can create one, each passing a direction
     * such as ADJUST_RAISE or ADJUST_LOWER.
     */
    VolumeStep(int icon, int direction) {
        this.icon = icon;
        this.direction = direction;
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(icon);
    }

    @Override
    public void onClick(View view) {
        AudioManager manager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        // STREAM_MUSIC targets the media volume, and FLAG_SHOW_UI makes the system show its volume
        // panel.
        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }
}
