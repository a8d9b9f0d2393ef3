/*
 * Manages a 1x1 translucent overlay window that can keep the screen on, fix the orientation and
 * hide the system bars. Each setter records its flag, applies the change to the shared layout
 * params, pushes them to the window, and returns whether any of the four conditions is active.
 * Updates assume attachToWindow has added the view first. Each window manager call prints and
 * swallows exceptions. While immersive, showing the bars schedules run, which re-applies immersive
 * mode after three seconds.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public final class ScreenKeeperView extends View implements Runnable {
    private WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Public and read by isKeepingScreenOn; only the setters keep landscape and portrait from both
     * being true.
     */
    public boolean landscape, portrait, immersive;

    {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    {
        layoutParams = new WindowManager.LayoutParams();
    }

    public ScreenKeeperView(Context context) {
        super(context);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = 1;
        layoutParams.width = 1;
        // setImmersive later clears or restores FLAG_NOT_FOCUSABLE; the other two flags never
        // change.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = DisplayUtils.getOverlayWindowType();
    }

    private boolean isKeepingScreenOn() {
        return getKeepScreenOn() || landscape || portrait || immersive;
    }

    private void updateLayout() {
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOrientation(int screenOrientation) {
        // Skips the window update when nothing changes; turning an unset orientation off again
        // keeps the default unspecified value.
        if (layoutParams.screenOrientation != screenOrientation) {
            layoutParams.screenOrientation = screenOrientation;
            updateLayout();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Reports every key as unhandled, even while the window is focusable in immersive mode.
        return false;
    }

    // Re-enters immersive mode a few seconds after the system bars were revealed.
    @Override
    public final void onWindowSystemUiVisibilityChanged(int visibility) {
        // Any visibility other than exactly both hide flags counts as revealed; removing callbacks
        // first leaves a single pending run.
        if (immersive && visibility != (SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN)) {
            removeCallbacks(this);
            postDelayed(this, 3000);
        }
    }

    public final void attachToWindow() {
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void detachFromWindow() {
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean setLandscape(boolean landscape) {
        int orientation;

        // Turning landscape off sets the orientation to unspecified without looking at portrait.
        if ((this.landscape = landscape)) {
            this.portrait = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        setOrientation(orientation);
        return isKeepingScreenOn();
    }

    public final boolean setImmersive(boolean immersive) {
        int systemUiVisibility;

        if ((this.immersive = immersive)) {
            systemUiVisibility = SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN;
            // The window is focusable only while immersive; updateLayout below pushes the new
            // flags together with the visibility.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            systemUiVisibility = 0;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        setSystemUiVisibility(systemUiVisibility);
        updateLayout();
        return isKeepingScreenOn();
    }

    public final boolean setPortrait(boolean portrait) {
        int orientation;

        if ((this.portrait = portrait)) {
            this.landscape = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        setOrientation(orientation);
        return isKeepingScreenOn();
    }

    public final boolean keepScreenOnWindow(boolean keepScreenOn) {
        // Removes and re-adds the window so it is added again with the new keep-screen-on state;
        // if the view was not attached, the remove fails and is only printed.
        super.setKeepScreenOn(keepScreenOn);
        detachFromWindow();
        attachToWindow();
        return isKeepingScreenOn();
    }

    @Override
    public final void run() {
        // Called from the delayed post in onWindowSystemUiVisibilityChanged; it hides the bars
        // again and clears the not-focusable flag.
        setImmersive(true);
    }
}
