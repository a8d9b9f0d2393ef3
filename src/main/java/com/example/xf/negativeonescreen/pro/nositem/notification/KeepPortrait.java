/*
 * Portrait hold tile that keeps its state only in the panel style's fullscreen pinned flag, which
 * isOpen reads and toggle inverts.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Holds the screen in portrait through the service's window.
 */
public class KeepPortrait extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // Sets the flag to the inverse of isOpen, so a tap while pinned unpins and any other tap
        // pins.
        getScreen().getPanelStyle().setFullscreenPinned(!isOpen());
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_portrait);
    }

    @Override
    public final boolean isOpen() {
        return getScreen().getPanelStyle().isFullscreenPinned();
    }
}
