package com.example.negativeonescreen.pro;

import android.view.ViewGroup;

/**
 * An item's place on a free page's grid, in cells: column x, row y, and width and height
 * (0 leaves the size to the item).
 */
public class GridLayoutParams extends ViewGroup.LayoutParams {
    public int x;
    public int y;

    public GridLayoutParams(int x, int y, int width, int height) {
        super(width, height);
        this.x = x;
        this.y = y;
    }
}
