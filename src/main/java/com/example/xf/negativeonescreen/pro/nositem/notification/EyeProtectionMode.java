/*
 * Eye protection tile whose on state lives in the page's panel style: isOpen asks the panel style,
 * and toggle writes back the inverse of that answer.
 */
package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Eye protection toggle: the service's tinted overlay over the whole screen.
 */
public class EyeProtectionMode extends ToggleBase {

    @Override
    public final void toggle(View view) {
        // Needs getScreen to return the page. The current value is read fresh on each tap rather
        // than cached here.
        getScreen().getPanelStyle().setEyeProtection(!isOpen());
    }

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_eye);
    }

    @Override
    public final boolean isOpen() {
        return getScreen().getPanelStyle().isEyeProtectionOn();
    }
}
