/*
 * Lets the user change the system screen brightness by dragging a slider. createContentView builds
 * the slider and registers this item as its listener, and onBind sets its padding, color and
 * maximum. onAttach positions the slider at the current brightness setting. Every progress change
 * writes that setting directly and notifies observers. When a drag ends, the code checks whether
 * it may write settings: if not, it requests that permission and closes the panel, and if so, it
 * warns when automatic brightness is on. When alphaNOS is set, the whole window goes transparent
 * during the drag and opaque again after it.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.AccessChecker;
import com.example.negativeonescreen.pro.BrightnessSettingsMenu;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.LoadingSpinnerView;
import com.example.negativeonescreen.pro.ProgressListener;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

public class Brightness extends ScreenItem implements ProgressListener {

    public int color = 0xFF009788;
    /**
     * Passed to the slider's setMax in onBind, so the progress values written to SCREEN_BRIGHTNESS
     * range from 0 to this value.
     */
    public int maxValue = 255;

    /**
     * When true, onProgressChanged hides the root view and onDragFinished shows it again.
     */
    public boolean alphaNOS;

    private LoadingSpinnerView slider;

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    @Override
    public final void onBind() {
        // Horizontal padding of 17dp on both sides, with no vertical padding.
        this.slider.setPadding((int) DisplayUtils.dpToPx(17),0,(int) DisplayUtils.dpToPx(17),0);
        this.slider.setColor(this.color);
        this.slider.setMax(this.maxValue);

    }

    @Override
    public final void onAttach() {
        try {
            int level = Settings.System.getInt(this.slider.getContext()
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // Any failure reading the setting is shown as a toast with the exception message, and
            // the slider keeps its previous progress.
            this.slider.setProgress(level);
        } catch (Exception e) {
            ToastManager.getInstance().showMedium(e.getMessage());
        }
    }

    @Override
    public final void onDragFinished() {

        // Restores the root view's opacity, which onProgressChanged sets to 0 when alphaNOS is set.
        if (this.alphaNOS) {
            slider.getRootView().setAlpha(1f);
        }

        // The permission check runs only after the drag ends, so writes made during the drag
        // happen whether or not it is granted. Their exceptions are only printed.
        AccessChecker helper = new AccessChecker(this.slider.getContext());
        if (!helper.canWriteSettings()) {
            helper.requestWriteSettings();
            this.getScreen().getPanelStyle().closeScreenLayout();
        }else {
            try {
                // 检查系统是否处于自动亮度模式
                int mode = Settings.System.getInt(this.slider.getContext()
                        .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                // The tip is shown only in automatic mode; manual mode gets no message.
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    ToastManager.getInstance().showLongRes(R.string.cannot_set_brightness_auto_tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (this.alphaNOS) {
            slider.getRootView().setAlpha(0f);
        }
        try {
            ContentResolver resolver = this.slider.getContext().getContentResolver();
            // The value is written on every progress step, not only when the drag ends.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, progress);
            // notifyChange tells observers of the brightness setting's URI that the value changed.
            resolver.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View createContentView(ViewGroup parent) {
        this.slider = new LoadingSpinnerView(parent.getContext());
        this.slider.listener = this;
        return this.slider;
    }

    @Override
    public final void openSettings() {
        new BrightnessSettingsMenu(this).start();
    }
}
