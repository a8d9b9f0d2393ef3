package com.example.negativeonescreen.pro;

import android.content.Context;

/**
 * Colours shared by the app's popups.
 */
public final class DialogTheme {
    // 0x66000000, a translucent black that dims what lies behind the card.
    private static final int BACKGROUND_COLOR = 0x66000000;

    private DialogTheme() {
    }

    /** The colour of the full-screen layer behind a dialog's card. */
    public static int getBackgroundColor(Context context) {
        return BACKGROUND_COLOR;
    }
}
