package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of WidgetPickerDialog: package headers (type 0) and widgets (type 1) with their preview
 * image, or their icon when they have none. Widget cells are tagged with their WidgetEntry.
 */
final class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final WidgetPickerDialog dialog;
    List<WidgetEntry> items;

    WidgetAdapter(WidgetPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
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
        ImageView preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DisplayUtils.dpToPx(64)));
        TextView label = new TextView(context);
        label.setTextColor(0xFF000000);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(2);
        label.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(label);
        cell.setOnClickListener(dialog);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WidgetEntry entry = items.get(position);
        if (entry.type == 0) {
            ((TextView) holder.itemView).setText(entry.name);
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        cell.setTag(entry);
        Context context = cell.getContext();
        Drawable preview = entry.info.loadPreviewImage(context, 0);
        ((ImageView) cell.getChildAt(0)).setImageDrawable(preview != null ? preview : entry.info.loadIcon(context, 0));
        ((TextView) cell.getChildAt(1)).setText(entry.name);
    }
}
