package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of the usage statistics picker: each card's name. A row carries its card as the tag, and
 * the dialog receives its clicks.
 */
final class UsageAdapter extends ListAdapter<TextItem> {
    final UsageStatsDialog dialog;

    UsageAdapter(UsageStatsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) DisplayUtils.dpToPx(16.0F);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(15);
        row.setOnClickListener(dialog);
        return holder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextItem item = items.get(position);
        holder.itemView.setTag(item);
        ((TextView) holder.itemView).setText(item.name);
    }
}
