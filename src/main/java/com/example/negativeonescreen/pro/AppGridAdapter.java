package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of app cells (icon and label) with full-row letter headers for entries of type 1. Each
 * cell is tagged with its Integer position and reports taps to the listeners it was given; a
 * checked entry is shaded.
 */
public final class AppGridAdapter extends ListAdapter<AppEntry> {
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private int iconSize = (int) DisplayUtils.dpToPx(40);
    private int textSize = 12;
    private int textColor = 0xFF000000;

    /**
     * With a manager, headers are made to span its whole row.
     */
    public AppGridAdapter(View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                       final GridLayoutManager manager) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        if (manager != null) {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return items.get(position).type == 1 ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setData(List<AppEntry> apps) {
        this.items = apps;
        notifyDataSetChanged();
    }

    /**
     * Icon size in px, text size in sp.
     */
    public void setStyle(int iconSize, int textSize, int textColor) {
        this.iconSize = iconSize;
        this.textSize = textSize;
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) DisplayUtils.dpToPx(5);
        if (viewType == 1) {
            return header(context, textColor, padding * 2, padding, padding);
        }
        LinearLayout cell = column(context, Gravity.CENTER_HORIZONTAL, clickListener);
        cell.setPadding(padding, padding, padding, padding);
        cell.addView(new ImageView(context));
        TextView label = label(context);
        label.setSingleLine();
        cell.addView(label);
        cell.setOnLongClickListener(longClickListener);
        return holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppEntry entry = items.get(position);
        if (entry.type == 1) {
            TextView header = (TextView) holder.itemView;
            header.setText(entry.name);
            header.setTextColor(textColor);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        cell.setTag(position);
        cell.setBackgroundColor(entry.checked ? 0x33000000 : 0);
        ImageView icon = (ImageView) cell.getChildAt(0);
        icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        IconLoader.getInstance().loadIcon(icon, entry.packageName);
        TextView label = (TextView) cell.getChildAt(1);
        label.setText(entry.name);
        label.setTextColor(textColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
