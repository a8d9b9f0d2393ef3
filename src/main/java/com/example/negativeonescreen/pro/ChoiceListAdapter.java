package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

/**
 * Rows of a choice list: either entries with a radio mark on the chosen one (setEntries), or
 * names with an optional icon each (setItems). Each row is tagged with its position and reports
 * clicks to the listener.
 */
public final class ChoiceListAdapter extends RecyclerAdapter {
    private final android.view.View.OnClickListener listener;
    private CharSequence[] entries;
    private int[] icons;
    // -1 shows no radio marks.
    private int checkedIndex = -1;

    public ChoiceListAdapter(android.view.View.OnClickListener listener) {
        this.listener = listener;
    }

    /** Shows entries with a radio mark, the one at checkedIndex checked. */
    public final void setEntries(CharSequence[] entries, int checkedIndex) {
        this.entries = entries;
        this.icons = null;
        this.checkedIndex = checkedIndex;
        notifyDataSetChanged();
    }

    /** Shows names, each with the drawable of the same index in icons when icons is not null. */
    public final void setItems(int[] icons, CharSequence[] names) {
        this.entries = names;
        this.icons = icons;
        this.checkedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return entries == null ? 0 : entries.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        CheckedTextView row = new CheckedTextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padX = (int) DisplayUtils.dpToPx(20.0f);
        int padY = (int) DisplayUtils.dpToPx(12.0f);
        row.setPadding(padX, padY, padX, padY);
        row.setCompoundDrawablePadding(padX);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        // 0xFF333333, the colour of setting titles.
        row.setTextColor(0xFF333333);
        row.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setTag(position);
        row.setText(entries[position]);
        row.setCompoundDrawablesWithIntrinsicBounds(icons == null ? 0 : icons[position], 0, 0, 0);
        if (checkedIndex >= 0) {
            row.setCheckMarkDrawable(android.R.drawable.btn_radio);
            row.setChecked(position == checkedIndex);
        } else {
            row.setCheckMarkDrawable(null);
            row.setChecked(false);
        }
    }
}
