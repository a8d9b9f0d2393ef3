package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Told by a FlipLayout about a tap on the shown face and about faces coming into and leaving view.
 */
public interface PageClickListener {
    void onClick(View view);

    void onPageShown(View view);

    void onPageHidden(View view);
}
