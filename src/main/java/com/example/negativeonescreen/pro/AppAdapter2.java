package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
public final class AppAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private List<AppEntry> apps;
    private int iconSize = (int) DisplayUtils.dpToPx(40);
    private int textSize = 12;
    private int textColor = 0xFF000000;

    /**
     * With a manager, headers are made to span its whole row.
     */
    public AppAdapter2(View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                       final GridLayoutManager manager) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        if (manager != null) {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return apps.get(position).type == 1 ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setData(List<AppEntry> apps) {
        this.apps = apps;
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
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        return apps.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) DisplayUtils.dpToPx(5);
        if (viewType == 1) {
            TextView header = new TextView(context);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setPadding(padding * 2, padding, padding * 2, padding);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.addView(new ImageView(context));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(clickListener);
        cell.setOnLongClickListener(longClickListener);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppEntry entry = apps.get(position);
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
