package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Told when a card's title is tapped; the card is the anchor.
 */
public interface TitleClickListener {
    void onTitleClick(View anchor);
}
