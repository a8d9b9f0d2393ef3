/*
 * Keep-screen-on tile that keeps its state only in the panel style's keep screen on flag, which
 * isOpen reads and toggle inverts.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Keeps the screen on through the service's window.
 */
public class KeepScreenOn extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // Writes the inverse of isOpen, so a tap while on turns it off and otherwise turns it on.
        getScreen().getPanelStyle().setKeepScreenOn(!isOpen());
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_screen_on);
    }

    @Override
    public final boolean isOpen() {
        return getScreen().getPanelStyle().isKeepScreenOn();
    }
}
