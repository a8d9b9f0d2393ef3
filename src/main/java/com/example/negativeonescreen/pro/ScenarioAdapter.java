/*
 * Shows the given ActionItem list as rows inflated from item_setting. The list is held by
 * reference, so the owner's changes appear after it notifies the adapter. The adapter is the
 * single click listener for every row, and each row's position tag routes a tap to
 * provider.showItemEditor.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a scenario's actions: the type's icon and title from the provider, and the value as
 * summary. Each row is tagged with its Integer position, and a tap opens the provider's editor.
 */
public final class ScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final ArrayList<ActionItem> items;
    private final ItemProvider provider;

    public ScenarioAdapter(ArrayList<ActionItem> items, ItemProvider provider) {
        this.items = items;
        this.provider = provider;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        // The listener is set once at creation, while positions change on each rebind, so the
        // position is read from the tag at click time.
        view.setOnClickListener(this);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActionItem item = items.get(position);
        View view = holder.itemView;
        // The position is boxed to an Integer, which onClick casts back.
        view.setTag(position);
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        icon.setImageResource(provider.getItemIcon(item.type));
        // The icon is made visible on every bind, whatever its visibility in the inflated layout.
        icon.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(android.R.id.title)).setText(provider.getItemTitle(item.type));
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        // String.valueOf turns second into the summary text.
        summary.setText(String.valueOf(item.second));
        summary.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // This is the position set at the row's last bind.
        provider.showItemEditor((Integer) v.getTag());
    }
}
