package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.R;

/**
 * Raises the media volume one step and shows the system volume panel.
 */
public class AddVolumn extends CubeData {

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_volume_up);
    }

    @Override
    public void onClick(View view) {
        AudioManager manager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
}
