/*
 * Page title item: creates one bold 22 sp TextView with 12 dp padding, puts the item's name in it
 * on each bind, and takes only the text colour from the page colours. createContentView must run
 * before onBind or applyColors, because both use the view it stores.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.ScreenItem;

/**
 * The title bar of a page: its name in large type. Every new page starts with one.
 */
public class ActionBar extends ScreenItem {
    private TextView titleView;

    @Override
    protected final View createContentView(ViewGroup parent) {
        titleView = new TextView(parent.getContext());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The sp unit makes the title follow the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        int pad = (int) DisplayUtils.dpToPx(12.0f);
        titleView.setPadding(pad, pad, pad, pad);
        return titleView;
    }

    @Override
    public final void onBind() {
        titleView.setText(name);
    }

    @Override
    public final void applyColors(int bgColor, int textColor) {
        // bgColor is ignored; only the text colour changes.
        titleView.setTextColor(textColor);
    }
}
