package com.example.negativeonescreen.pro;

/**
 * The page an item lives on, as the item sees it.
 */
public interface ItemHost extends StyleProvider, TitleClickListener {
    PageController getPanelStyle();

    void markDirty();

    void addItem(ScreenItem item);
}
