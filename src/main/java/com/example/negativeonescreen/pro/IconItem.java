package com.example.negativeonescreen.pro;

/**
 * A cell of the icon-pack browser: a category header (type 0) or a drawable of the pack (type 1).
 */
public final class IconItem {
    public int type;
    public String name;
    public int resId;

    public IconItem(String category) {
        this.type = 0;
        this.name = category;
    }

    public IconItem(String name, int resId) {
        this.type = 1;
        this.name = name;
        this.resId = resId;
    }
}
