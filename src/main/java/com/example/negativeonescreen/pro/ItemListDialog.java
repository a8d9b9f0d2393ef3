/*
 * A popup dialog listing SettingItem rows in a recycler view. Each added item gets this dialog as
 * both its value listener and its container. Value changes reported by items are relayed to
 * parentListener, which decides whether the item keeps the new value. The adapter and divider read
 * the shared items list directly.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemListDialog extends PopupDialog implements ItemContainer, ValueChangeListener {
    private RecyclerAdapter adapter;
    public List<SettingItem> items;
    public ValueChangeListener parentListener;
    private RecyclerView recyclerView;

    /**
     * No adapter notification is made here, so items are expected to be added before the list lays
     * out.
     */
    public final ItemListDialog addItem(SettingItem item) {
        this.items.add(item);
        item.valueListener = this;
        item.container = this;
        return this;
    }

    public final void updateItem(SettingItem item) {
        // Rebinds only the row at the item's position, found with indexOf.
        this.adapter.notifyItemChanged(this.items.indexOf(item));
    }

    public boolean onValueChanged(int key, Object value, SettingItem item) {
        if (this.parentListener != null) {
            return this.parentListener.onValueChanged(key, value, item);
        }
        // With no parent listener every change is refused, so items keep their old values.
        return false;
    }

    // 构造函数
    public ItemListDialog(Context context) {
        super(context);
        this.adapter = new SettingListAdapter(this);
        this.recyclerView = (RecyclerView) inflateView(R.layout.view_list_container);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The same 25 dp value becomes the divider's left and right inset.
        int paddingX = (int) DisplayUtils.dpToPx(25.0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(577333609);
        this.recyclerView.addItemDecoration(new DividerDecoration(this, paddingX, paint));
        // The list is created before the adapter is attached and the view added, so it exists
        // before any count, bind or draw reads it.
        this.items = new ArrayList();
        this.recyclerView.setAdapter(this.adapter);
        addContentView(this.recyclerView);
    }
}
