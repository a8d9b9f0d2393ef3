package com.example.negativeonescreen.pro;

/**
 * Receives the page and pinch events of the NegativeScreenLayout.
 */
public interface ScreenListener {
    /**
     * Called when scrolling settles. 0 is the hidden hero page, 1..n are the cards.
     */
    void onPageChanged(int page);

    /**
     * Two fingers ended more than 50 px nearer than they started.
     */
    void onPinchOut();

    /**
     * Two fingers ended more than 50 px farther apart than they started.
     */
    void onPinchIn();
}
