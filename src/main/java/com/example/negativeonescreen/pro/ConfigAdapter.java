package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the saved workspaces: name, then date and size. The row at activeIndex carries a check
 * icon. Each row is tagged with its Integer position and reports taps and long presses to the
 * listeners it was given.
 */
public final class ConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    public List<ConfigEntry> configs;
    public int activeIndex = -1;

    public ConfigAdapter(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConfigEntry entry = configs.get(position);
        View view = holder.itemView;
        view.setTag(position);
        ((TextView) view.findViewById(android.R.id.title)).setText(entry.name);
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        summary.setText(entry.date + "  " + entry.size);
        summary.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        if (position == activeIndex) {
            icon.setImageResource(R.drawable.success_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
