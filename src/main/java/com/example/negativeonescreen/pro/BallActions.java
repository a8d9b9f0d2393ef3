package com.example.negativeonescreen.pro;

/**
 * What the floating ball asks of the service when one of its gestures runs an action.
 */
public interface BallActions {
    /**
     * Performs an AccessibilityService GLOBAL_ACTION_* constant.
     */
    boolean performGlobalAction(int action);

    /**
     * Scrolls back to the hidden hero page if the screen is open.
     */
    void closeScreenLayout();

    void lockScreen();

    /**
     * Opens page 1 laid out from the left.
     */
    void openLeftNos();

    /**
     * Opens page 1 laid out from the right.
     */
    void openRightNos();
}
