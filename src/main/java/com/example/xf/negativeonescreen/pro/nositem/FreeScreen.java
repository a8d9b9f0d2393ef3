/*
 * Lays out a page whose items sit at free positions on a grid. createScreenLayout builds a
 * GridScrollLayout sized from the shorter display side, the width column count and yUnit.
 * createItemLayoutParams maps each item's x, y, width and height to grid layout params. The layout
 * reports moves and long presses back through ResizeListener: a move writes the new bounds into
 * the item, rebinds it and flags the service for reload, and a long press moves the item to the
 * end of the list. createDialog finds an item by its child view's index, so the child order must
 * match the list order.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.BaseScrollLayout;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.GridLayoutParams;
import com.example.negativeonescreen.pro.GridScrollLayout;
import com.example.negativeonescreen.pro.ItemMenu;
import com.example.negativeonescreen.pro.ItemPropertyEditor;
import com.example.negativeonescreen.pro.ListDialog;
import com.example.negativeonescreen.pro.NegativeOneScreenService;
import com.example.negativeonescreen.pro.ResizeListener;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ScreenPage;

public class FreeScreen extends ScreenPage implements ResizeListener {

    /**
     * width is the column count given to setGridSize, and yUnit is passed alongside it, defaulting
     * to 0.
     */
    public int width = 32;
    public int yUnit;

    @Override
    public final boolean isCustomScreen() {
        return true;
    }

    @Override
    public final boolean onItemBoundsChanged(int index, int x, int y, int w, int h) {
        // With no list, nothing is changed and false is returned.
        if (this.list != null) {
            ScreenItem item = (ScreenItem) this.list.get(index);
            item.x = x;
            item.y = y;
            item.width = w;
            item.height = h;
            item.bind(false);
            // Flags the service so that it reloads later.
            NegativeOneScreenService.instance.reloadPending = true;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onItemLongPressed(int index) {
        if (this.list != null) {
            NegativeOneScreenService.instance.reloadPending = true;
            // Remove-then-add moves the item to the end. For example, [A, B, C] with index 0
            // becomes [B, C, A].
            this.list.add(this.list.remove(index));
            return true;
        }
        return false;
    }

    @Override
    public final ItemMenu createDialog(View child) {
        ScreenItem item = (ScreenItem) this.list.get(this.screenLayout.indexOfChild(child));
        return new ItemPropertyEditor(this, item, ListDialog.MODE_CHOICE);
    }


    @Override
    public final BaseScrollLayout createScreenLayout(ViewGroup parent) {
        GridScrollLayout gridScrollLayout = new GridScrollLayout(parent.getContext());
        // Using the smaller of height and width keeps the grid the same size in portrait and
        // landscape.
        gridScrollLayout.setGridSize(Math.min(DisplayUtils.getDisplayMetrics().heightPixels,
                DisplayUtils.getDisplayMetrics().widthPixels), this.width, this.yUnit);
        gridScrollLayout.setClipToPadding(false);
        // 50dp of bottom padding with clipToPadding off lets items scroll into the padded area
        // instead of being cut at its edge.
        gridScrollLayout.setPadding(0,0,0,(int) DisplayUtils.dpToPx(50));
        return gridScrollLayout;
    }

    @Override
    public final ViewGroup.LayoutParams createItemLayoutParams(ScreenItem item) {
        return new GridLayoutParams(item.x,item.y,item.width,item.height);
    }
}
