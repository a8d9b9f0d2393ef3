/*
 * Lists app widget providers under package headers, and WidgetEntry.type doubles as the view type.
 * Type 0 builds a header TextView. Type 1 builds a column with a 64 dp tall preview and a label of
 * up to two lines. Headers are bound with their name only. Widget cells are tagged with their
 * entry, so the dialog handed to column can read the chosen provider from a clicked cell.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cells of WidgetPickerDialog: package headers (type 0) and widgets (type 1) with their preview
 * image, or their icon when they have none. Widget cells are tagged with their WidgetEntry.
 */
final class WidgetAdapter extends ListAdapter<WidgetEntry> {
    final WidgetPickerDialog dialog;

    WidgetAdapter(WidgetPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is returned unchanged, so entries are expected to hold only 0 or 1.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) DisplayUtils.dpToPx(5);
        if (viewType == 0) {
            return header(context, 0xFF000000, padding * 2, padding * 2, padding);
        }
        LinearLayout cell = column(context, Gravity.CENTER_HORIZONTAL, dialog);
        cell.setPadding(padding, padding, padding, padding);
        ImageView preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The preview takes the full cell width and a fixed 64 dp height, and FIT_CENTER keeps its
        // aspect ratio inside that box.
        cell.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DisplayUtils.dpToPx(64)));
        TextView label = label(context);
        label.setMaxLines(2);
        cell.addView(label);
        return holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WidgetEntry entry = items.get(position);
        // Headers return here, so entry.info is read only for widget entries.
        if (entry.type == 0) {
            ((TextView) holder.itemView).setText(entry.name);
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        cell.setTag(entry);
        Context context = cell.getContext();
        // The preview may be null when the provider has none, and then the provider's icon is
        // shown instead.
        Drawable preview = entry.info.loadPreviewImage(context, 0);
        ((ImageView) cell.getChildAt(0)).setImageDrawable(preview != null ? preview : entry.info.loadIcon(context, 0));
        ((TextView) cell.getChildAt(1)).setText(entry.name);
    }
}
