/*
 * Builds the icon-pack dialog's cells from the inherited items list. getItemViewType hands each
 * item's type to onCreateViewHolder, which makes a black bold header for 0 and a padded, clickable
 * ImageView for any other type. onBindViewHolder then fills the cell by checking the same type.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cells of IconPackDialog: category headers (type 0) and the pack's drawables (type 1), read from
 * the pack's resources. Drawable cells are tagged with the drawable name.
 */
final class IconAdapter extends ListAdapter<IconItem> {
    final Resources resources;
    final IconPackDialog dialog;

    IconAdapter(Resources resources, IconPackDialog dialog) {
        this.resources = resources;
        this.dialog = dialog;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // This is 6 dp in px. Headers get twice it on the sides and top and once at the bottom,
        // while image cells get it on all four sides.
        int padding = (int) DisplayUtils.dpToPx(6);
        if (viewType == 0) {
            return header(context, 0xFF000000, padding * 2, padding * 2, padding);
        }
        ImageView icon = new ImageView(context);
        icon.setPadding(padding, padding, padding, padding);
        // One listener, the dialog, serves every image cell; it tells them apart by the
        // drawable-name tag set in onBindViewHolder.
        icon.setOnClickListener(dialog);
        return holder(icon, (int) DisplayUtils.dpToPx(56));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconItem item = items.get(position);
        if (item.type == 0) {
            ((TextView) holder.itemView).setText(item.name);
            return;
        }
        ImageView icon = (ImageView) holder.itemView;
        icon.setTag(item.name);
        // The drawable comes from the pack's Resources given to the constructor, so resId must be
        // an id within that pack.
        icon.setImageDrawable(resources.getDrawable(item.resId));
    }
}
