/*
 * Turns ShortcutItem entries into grid cells: a header for type −1 and an icon-over-label cell for
 * every other type. getItemViewType, onCreateViewHolder and onBindViewHolder all read the same
 * items list and must agree on the −1 test, or a header would be bound into a shortcut cell.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cells of ShortcutMenu: section headers (type −1) and shortcuts, whose icon is their iconName or,
 * without one, their package's icon. Shortcut cells are tagged with their ShortcutItem.
 */
final class ShortcutAdapter extends ListAdapter<ShortcutItem> {
    final ShortcutMenu menu;

    ShortcutAdapter(ShortcutMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-header type, whatever its number, shares view type 1.
        return items.get(position).type == -1 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // 5 dp; the header call passes it doubled twice and plain once.
        int padding = (int) DisplayUtils.dpToPx(5);
        if (viewType == 0) {
            return header(context, 0xFF000000, padding * 2, padding * 2, padding);
        }
        LinearLayout cell = column(context, Gravity.CENTER_HORIZONTAL, menu);
        cell.setPadding(padding, padding, padding, padding);
        int iconSize = (int) DisplayUtils.dpToPx(36);
        // The 36 dp icon must stay child 0 and the label child 1, because binding reads them by
        // index.
        cell.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView label = label(context);
        label.setSingleLine();
        cell.addView(label);
        return holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutItem item = items.get(position);
        // Header cells are plain TextViews and get no tag.
        if (item.type == -1) {
            ((TextView) holder.itemView).setText(item.name);
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        // The tag is set on every bind because a recycled cell may have shown another shortcut.
        cell.setTag(item);
        // An iconName wins; without one, the package name is passed so the app's own icon is
        // shown.
        IconLoader.getInstance().loadIcon((ImageView) cell.getChildAt(0),
                item.iconName != null ? item.iconName : item.packageName);
        ((TextView) cell.getChildAt(1)).setText(item.name);
    }
}
