/*
 * Lock tile: a tap always asks the panel style to lock the screen. The shown state comes from the
 * keyguard, not from any flag kept here.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Locks the screen through the service; on while the keyguard is showing.
 */
public class LockScreen extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // isOpen is not checked, so every tap requests a lock, even while the device is already
        // locked.
        getScreen().getPanelStyle().lockScreen();
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_lock);
    }

    @Override
    public final boolean isOpen() {
        // Takes its context from ivIcon, so the icon view must be set before this is called.
        return ((KeyguardManager) ivIcon.getContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
