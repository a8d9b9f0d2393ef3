/*
 * Shows short text messages in a single overlay TextView added through the WindowManager at the
 * bottom of the screen. Each showText call replaces the text, attaches the view if needed and
 * restarts the removal timer, so a newer message extends the display to its own duration. When the
 * timer fires, run removes the view and drops the singleton. The next call then builds a fresh
 * view and window manager.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

public final class ToastManager implements Runnable {
    private static ToastManager instance;
    private long duration;
    private TextView textView;
    private WindowManager windowManager;

    private ToastManager() {
        // Prefers the running service as context and falls back to the application.
        Context context = NegativeOneScreenService.instance == null ? MyAppliciation.instance : NegativeOneScreenService.instance;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.textView = new TextView(context);
        this.textView.setBackgroundResource(R.drawable.bg_dialog_cancel);
        this.textView.setTextColor(Color.WHITE);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: on a 1080x1920 screen the shorter side is 1080, so the text may be 720 wide and
        // 1080 tall.
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.textView.setMaxWidth((min * 2) / 3);
        this.textView.setMaxHeight(min);
        int padding = (int) DisplayUtils.dpToPx(10.0f);
        // Horizontal padding is twice the vertical, 20 dp against 10 dp.
        this.textView.setPadding(padding * 2, padding, padding * 2, padding);
    }

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private void showResource(int resId, long duration) {
        showText(this.textView.getContext().getString(resId), duration);
    }

    private void show() {
        if (!this.textView.isAttachedToWindow()) {
            LayoutParams layoutParams = new LayoutParams();
            layoutParams.windowAnimations = android.R.style.Animation_Toast;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            // Neither focusable nor touchable, so input passes through to what is below.
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // Lifts the message 50 dp above the bottom edge.
            layoutParams.y = (int) DisplayUtils.dpToPx(50.0f);
            layoutParams.type = DisplayUtils.getOverlayWindowType();
            // An add failure is only logged, and the timer below is still scheduled.
            try {
                this.windowManager.addView(this.textView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancels any pending removal so only the latest duration counts.
        this.textView.removeCallbacks(this);
        this.textView.postDelayed(this, this.duration);
    }

    public final void showLongRes(int resId) {
        showResource(resId, 3000);
    }

    public final void showShortRes(int resId) {
        showResource(resId, 1000);
    }

    public final void showMedium(CharSequence charSequence) {
        showText(charSequence, 1500);
    }

    public final void showLong(CharSequence charSequence) {
        showText(charSequence, 3000);
    }

    public final void showText(CharSequence charSequence, long duration) {
        this.textView.setText(charSequence);
        this.duration = duration;
        show();
    }

    @Override
    public final void run() {
        try {
            // Removal comes before the fields are cleared; if it throws, the instance and its view
            // are kept and reused by the next call.
            this.windowManager.removeViewImmediate(this.textView);
            this.textView = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
