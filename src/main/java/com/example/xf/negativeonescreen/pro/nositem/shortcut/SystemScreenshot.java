/*
 * A shortcut cube that takes a system screenshot with the panel out of the picture. onClick needs
 * Android 9 or later and an enabled NegativeOneScreenService accessibility service, and it shows a
 * toast and returns early when either is missing. Otherwise it sets screenshotPending and closes
 * the panel. onClose then sees the flag, clears it and requests the screenshot as a global action.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.AccessChecker;
import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.NegativeOneScreenService;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastManager;

public class SystemScreenshot extends CubeData {
    /**
     * Set only by onClick and cleared by onClose, so a close that no click started does not take a
     * screenshot.
     */
    private boolean screenshotPending;
    
    
    @Override
    public final void setIcon( ImageView imageView ) {
        imageView.setImageResource( R.mipmap.ic_screenshot );
    }
    
    
    @Override
    public void onClick( View view ) {
        // GLOBAL_ACTION_TAKE_SCREENSHOT exists only from API 28, Android 9.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ToastManager.getInstance().showLongRes( R.string.only_support_android_9 );
            return;
        }

        AccessChecker checker=new AccessChecker(view.getContext());
        // The service is looked up by its simple class name.
        if (!checker.isServiceEnabled(NegativeOneScreenService.class.getSimpleName())) {
            ToastManager.getInstance().showLongRes( R.string.enable_accessibility_service );
            return;
        }

        // the screenshot is taken once the screen has closed, see onClose()
        screenshotPending = true;
        getScreen().getPanelStyle().closeScreenLayout();
    }
    
    
    @Override
    public final void onClose() {
        if ( screenshotPending ) {
            // Clearing the flag before the action means a later close does not take a second
            // screenshot.
            screenshotPending = false;
            getScreen().getPanelStyle().doGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
        }
    }
}
