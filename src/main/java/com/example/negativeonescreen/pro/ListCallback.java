package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * What a linear page does for DragSelectHandler: a card's new height, a card moved to another place.
 */
public interface ListCallback extends MenuHost {
    boolean onItemResized(View item, int height);

    boolean onItemMoved(int from, int to);
}
