/*
 * Builds one cell per ToggleBase: a centred column with a 36 dp icon above a 12 sp name. Binding
 * tags the cell with its toggle and lets the toggle fill the icon view itself. This lets
 * ToggleGridPopup, handed to column, know which toggle a clicked cell stands for.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cells of the toggle grid: each toggle's icon above its name. A cell carries its toggle as the
 * tag, and the popup receives its clicks.
 */
final class ToggleAdapter extends ListAdapter<ToggleBase> {
    final ToggleGridPopup popup;

    ToggleAdapter(ToggleGridPopup popup) {
        this.popup = popup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = column(parent.getContext(), Gravity.CENTER, popup);
        int padding = (int) DisplayUtils.dpToPx(8.0F);
        // Padding goes only on the top and bottom; the width is left to the grid.
        cell.setPadding(0, padding, 0, padding);
        int size = (int) DisplayUtils.dpToPx(36.0F);
        // The icon must stay child 0 and the label child 1, because onBindViewHolder reads them by
        // index.
        cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(12);
        cell.addView(label);
        return holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToggleBase item = items.get(position);
        ViewGroup cell = (ViewGroup) holder.itemView;
        cell.setTag(item);
        // The toggle's own setIcon draws the icon, so each toggle type chooses its image.
        item.setIcon((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(item.name);
    }
}
