package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of ShortcutMenu: section headers (type −1) and shortcuts, whose icon is their iconName or,
 * without one, their package's icon. Shortcut cells are tagged with their ShortcutItem.
 */
final class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final ShortcutMenu menu;
    List<ShortcutItem> items;

    ShortcutAdapter(ShortcutMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type == -1 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) DisplayUtils.dpToPx(5);
        if (viewType == 0) {
            TextView header = new TextView(context);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextColor(0xFF000000);
            header.setPadding(padding * 2, padding * 2, padding * 2, padding);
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
        int iconSize = (int) DisplayUtils.dpToPx(36);
        cell.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView label = new TextView(context);
        label.setTextColor(0xFF000000);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(menu);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutItem item = items.get(position);
        if (item.type == -1) {
            ((TextView) holder.itemView).setText(item.name);
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        cell.setTag(item);
        IconLoader.getInstance().loadIcon((ImageView) cell.getChildAt(0),
                item.iconName != null ? item.iconName : item.packageName);
        ((TextView) cell.getChildAt(1)).setText(item.name);
    }
}
