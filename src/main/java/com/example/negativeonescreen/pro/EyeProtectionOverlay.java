/*
 * Covers the whole display with a translucent, untouchable, non-focusable window tinted with the
 * color saved under "eye_protection_color". showOverlay adds the view to the window manager, or
 * updates it if already attached, sized to the display's real size. A configuration change reruns
 * it with the same window type so the overlay follows rotation.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class EyeProtectionOverlay extends View {
    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    private WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams();

    public EyeProtectionOverlay(Context context) {
        super(context);

        overlayParams.format = PixelFormat.TRANSLUCENT;
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        setBackgroundColor(PrefsManager.getPrefs().getInt("eye_protection_color", 1467055654));
    }

    public final void removeOverlay() {
        // Failures are printed and not rethrown.
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showOverlay(int type) {
        overlayParams.type = type;
        overlayParams.gravity = Gravity.BOTTOM;
        // From API 28 the window is placed from the top inside the screen and may extend into the
        // short-edge display cutout, so the tint also covers that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            overlayParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            overlayParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            overlayParams.gravity = Gravity.TOP;
        }
        overlayParams.gravity |= Gravity.LEFT;

        Point screenSize = new Point();
        // getRealSize includes the system bar areas, so the overlay spans the full panel.
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        overlayParams.width = screenSize.x;
        overlayParams.height = screenSize.y;

        try {
            if (!isAttachedToWindow()) {
                windowManager.addView(this, overlayParams);
            } else {
                windowManager.updateViewLayout(this, overlayParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        showOverlay(overlayParams.type);
    }
}
