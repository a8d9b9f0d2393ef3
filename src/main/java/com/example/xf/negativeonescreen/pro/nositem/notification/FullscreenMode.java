/*
 * Fullscreen tile backed by the panel style's fullscreen flag. toggle reads isOpen and sets the
 * opposite, so both go through getScreen.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Immersive mode toggle: hides the system bars through the service's window.
 */
public class FullscreenMode extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // A tap while on sets false and a tap while off sets true, so getScreen must return the
        // page here.
        getScreen().getPanelStyle().setFullscreenEnabled(!isOpen());
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_fullscreen);
    }

    @Override
    public final boolean isOpen() {
        return getScreen().getPanelStyle().isFullscreenMode();
    }
}
