package com.example.negativeonescreen.pro;

import android.appwidget.AppWidgetHost;

/**
 * What the pages and their items may ask of the service that shows them.
 */
public interface PageController {
    /**
     * Scrolls back to the hidden hero page if the screen is open.
     */
    void closeScreenLayout();

    AppWidgetHost getAppWidgetHost();

    /**
     * App switches counted since the service started.
     */
    int getAppLaunchCount();

    /**
     * Notifications counted since the service started.
     */
    int getNotificationCount();

    /**
     * Performs an AccessibilityService GLOBAL_ACTION_* constant.
     */
    void doGlobalAction(int action);

    void lockScreen();

    boolean isFullscreenMode();

    void setFullscreenEnabled(boolean enabled);

    /**
     * Keep landscape.
     */
    boolean isFullscreenLocked();

    void setFullscreenLocked(boolean enabled);

    /**
     * Keep portrait.
     */
    boolean isFullscreenPinned();

    void setFullscreenPinned(boolean enabled);

    boolean isKeepScreenOn();

    void setKeepScreenOn(boolean enabled);

    boolean isEyeProtectionOn();

    void setEyeProtection(boolean enabled);
}
