package com.example.xf.negativeonescreen.pro.nositem;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.FolderSettingsView;
import com.example.negativeonescreen.pro.ItemGridLayout;
import com.example.negativeonescreen.pro.ScreenItem;

import java.util.List;

/**
 * An item holding other items, shown in a grid of columnCount columns. Its children live on the
 * folder's page; the item's settings entry opens FolderSettingsView to add, remove and reorder them.
 */
public class Folder extends ScreenItem {
    public int columnCount = 4;

    /** The child items; saved as the folder's child tags. */
    public List<Object> list;

    public ItemGridLayout gridLayout;

    @Override
    protected final View createContentView(ViewGroup parent) {
        gridLayout = new ItemGridLayout(parent.getContext());
        return gridLayout;
    }

    @Override
    public final void onBind() {
        gridLayout.setColumnCount(columnCount);
        gridLayout.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ScreenItem item = (ScreenItem) list.get(i);
            // Children share the folder's page, which styles them and takes their title clicks.
            item.setScreen(getScreen());
            View view = item.getView(gridLayout);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            gridLayout.addView(view);
            item.bind(true);
        }
    }

    @Override
    public final void onAttach() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ((ScreenItem) list.get(i)).onAttach();
            }
        }
    }

    @Override
    public final void onDetach() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ((ScreenItem) list.get(i)).onDetach();
            }
        }
    }

    @Override
    public final void onClose() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ((ScreenItem) list.get(i)).onClose();
            }
        }
    }

    @Override
    public final void applyColors(int bgColor, int textColor) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ScreenItem item = (ScreenItem) list.get(i);
                // bind runs this before onBind, so a child loaded or added since the last bind
                // gets its screen and view here; onBind then places it in the grid.
                item.setScreen(getScreen());
                item.getView(gridLayout);
                item.bind(false);
            }
        }
    }

    /** The item menu's settings entry: opens the folder editor. */
    @Override
    public final void openSettings() {
        new FolderSettingsView(this).showAtGravity(getView(null), Gravity.CENTER);
    }
}
