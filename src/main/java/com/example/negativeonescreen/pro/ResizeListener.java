package com.example.negativeonescreen.pro;

/**
 * What a free page does for ResizeOverlay: an item's new cells, and an item raised to the top by a long press.
 */
public interface ResizeListener extends MenuHost {
    boolean onItemBoundsChanged(int index, int x, int y, int width, int height);

    boolean onItemLongPressed(int index);
}
