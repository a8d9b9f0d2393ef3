package com.example.negativeonescreen.pro;

/**
 * Settings of the overlay screen, shared by the service and its NegativeScreenLayout.
 */
public final class AppSettings {
    /**
     * default_show_position is "left".
     */
    public boolean showPositionLeft;
    /**
     * nos_gradient_bg: darken the background while the first card slides in.
     */
    public boolean gradientBackground;
    /**
     * nos_speed: duration in ms of opening and closing.
     */
    public int animationSpeed;
    /**
     * nos_ls_auto_close: hide the screen and triggers in landscape.
     */
    public boolean landscapeAutoClose;
    /**
     * nos_change_auto_close: close the screen when the foreground app changes.
     */
    public boolean closeOnAppChange;
    /**
     * nos_cover_status_bar: before API 28 the window takes the real display height.
     */
    public boolean coverStatusBar;
    /**
     * The screen is docked on the left and slides in from the left (scroll factor -1).
     */
    public boolean rightToLeft;
}
