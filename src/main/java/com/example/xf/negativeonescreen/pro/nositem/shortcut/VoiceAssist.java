/*
 * Voice assistant shortcut with the system speak-now icon. A tap passes an ACTION_VOICE_COMMAND
 * intent to launch.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;

/**
 * Starts the voice assistant and closes the screen.
 */
public class VoiceAssist extends CubeData {

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(android.R.drawable.ic_btn_speak_now);
    }

    @Override
    public void onClick(View view) {
        launch(view, new Intent(Intent.ACTION_VOICE_COMMAND));
    }
}
