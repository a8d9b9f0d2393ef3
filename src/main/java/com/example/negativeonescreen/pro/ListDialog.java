/*
 * Dialog that shows a RecyclerView of names through ChoiceListAdapter; tapping a row reports that
 * row's tag to the DialogCallback and closes the dialog.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

@SuppressWarnings("WeakerAccess")
public class ListDialog extends PopupDialog
        implements View.OnClickListener {
    /**
     * The mode values are plain mutable statics, and any mode other than MODE_LIST takes the
     * choice path.
     */
    public static int MODE_CHOICE = 0;
    public static int MODE_LIST = 1;
    private DialogCallback itemListener;
    private ChoiceListAdapter adapter;

    public ListDialog(Context context, int mode) {
        super(context);
        RecyclerView list;
        if (mode == MODE_LIST) {
            // Inflating against the content layout gives the list layout params, which
            // addContentView copies into the dialog size. The choice path inflates with no parent,
            // so the list wraps its content and the root background becomes transparent.
            list = (RecyclerView) inflateView(R.layout.item_chooser);
        } else {
            list = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.item_chooser, null);
            setRootBackgroundColor(Color.TRANSPARENT);
        }
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChoiceListAdapter(this);
        list.setAdapter(adapter);
        addContentView(list);
    }

    public final ListDialog setItemsRes(int resId, DialogCallback listener) {
        // Items loaded from a resource array come with null ids.
        return setItems(null, context.getResources().getStringArray(resId), listener);
    }

    public final ListDialog setItems(int[] ids, String[] names, DialogCallback listener) {
        this.itemListener = listener;
        adapter.setItems(ids, names);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (this.itemListener != null) {
            // Each clicked row view must carry an Integer tag; the dialog closes even when no
            // callback is set.
            this.itemListener.onClick((int)v.getTag());
        }
        dismiss();
    }
}
