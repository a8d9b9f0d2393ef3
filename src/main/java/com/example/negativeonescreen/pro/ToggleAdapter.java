package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of the toggle grid: each toggle's icon above its name. A cell carries its toggle as the
 * tag, and the popup receives its clicks.
 */
final class ToggleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final ToggleGridPopup popup;
    List<ToggleBase> items;

    ToggleAdapter(ToggleGridPopup popup) {
        this.popup = popup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) DisplayUtils.dpToPx(8.0F);
        cell.setPadding(0, padding, 0, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) DisplayUtils.dpToPx(36.0F);
        cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(12);
        cell.addView(label);
        cell.setOnClickListener(popup);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToggleBase item = items.get(position);
        ViewGroup cell = (ViewGroup) holder.itemView;
        cell.setTag(item);
        item.setIcon((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(item.name);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
