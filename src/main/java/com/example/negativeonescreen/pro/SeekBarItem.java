/*
 * A setting row with a seek bar for an integer stored under R.id.seekbar. The value is bounded by
 * "min_value" (default 0) and "max_value" (default 100) and shown in the summary followed by
 * "unit". It changes by dragging, committed when the touch ends, or through a number picker opened
 * by clicking the row, whose result is set on the bar and committed the same way. A commit is
 * stored only if the value listener accepts it; otherwise the bar snaps back.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public final class SeekBarItem extends SettingItem implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, SeekListener {
    private NumberPickerDialog dialog;
    private SeekBar seekBar;

    public final View onCreateView(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_seekbar, group, false);
        this.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    public final void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
        this.summaryView.setVisibility(View.VISIBLE);
        // With a stored 30 and unit "%", the summary reads "30%".
        this.summaryView.setText(getInt(R.id.seekbar, 0) + getUnit());
        // Max is set before progress so a stored value above the previous max is not clamped.
        this.seekBar.setMax(getMaxValue());
        this.seekBar.setProgress(getInt(R.id.seekbar, 0));
    }

    public final void onClick(View v) {
        if (this.dialog == null) {
            NumberPickerDialog numberPickerDialog = new NumberPickerDialog(v.getContext());
            numberPickerDialog.valueListener = this;
            this.dialog = numberPickerDialog;
        }
        NumberPickerDialog picker = this.dialog.setMinValue(getMinValue());
        picker.maxValue = getMaxValue();
        picker.setValue(this.seekBar.getProgress()).setTitle(getString(android.R.id.title, "")).showAtGravity(v, Gravity.CENTER);
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar itself has no minimum, so low values are pushed back up: with min 10, dragging
        // to 4 resets to 10, and that reset re-enters this method.
        if (progress < getMinValue()) {
            seekBar.setProgress(getMinValue());
        }
        this.summaryView.setText(seekBar.getProgress() + getUnit());
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position is committed; intermediate progress only updates the summary.
        if (notifyValueChanged(R.id.seekbar, Integer.valueOf(seekBar.getProgress()))) {
            putValue(R.id.seekbar, Integer.valueOf(seekBar.getProgress()));
        } else {
            // A refused value restores the stored one, or 0 if none is stored.
            seekBar.setProgress(getInt(R.id.seekbar, 0));
        }
    }

    private int getMaxValue() {
        return ((Integer) getObject("max_value", Integer.valueOf(100))).intValue();
    }

    private int getMinValue() {
        return ((Integer) getObject("min_value", Integer.valueOf(0))).intValue();
    }

    private String getUnit() {
        return (String) getObject("unit", "");
    }

    /**
     * Reuses the drag-release path, so picker values go through the same accept-or-revert logic.
     */
    public final void onValueChanged(int value) {
        this.seekBar.setProgress(value);
        onStopTrackingTouch(this.seekBar);
    }
}
