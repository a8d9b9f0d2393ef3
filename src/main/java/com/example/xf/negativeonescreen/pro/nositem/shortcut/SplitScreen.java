/*
 * Split screen shortcut. On Android 7 and up, a tap closes the screen layout and then asks the
 * panel style to perform the accessibility split-screen global action.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastManager;

/**
 * Shortcut that closes the screen and toggles split screen through the accessibility global
 * action (Android 7 and up).
 */
public class SplitScreen extends CubeData {

    @Override
    public final void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.e_ic_split_screen);
    }

    @Override
    public void onClick(View view) {
        // Below API 24 the tap only shows a long toast and returns before anything is closed, so
        // the screen stays open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ToastManager.getInstance().showLongRes(R.string.only_support_android_7);
            return;
        }
        getScreen().getPanelStyle().closeScreenLayout();
        // Runs after the close call, and both calls go through getScreen's panel style.
        getScreen().getPanelStyle().doGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
    }
}
