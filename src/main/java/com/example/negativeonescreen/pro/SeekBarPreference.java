/*
 * Preference row with an inline SeekBar and a NumberPickerDialog that both edit one stored int,
 * shown in the summary with its unit. onBindView loads the persisted value into the bar. Dragging
 * updates the summary as it moves and persists only when the touch ends, while the dialog sets the
 * bar and persists at once. Every write goes through callChangeListener, which can veto it.
 */
package com.example.negativeonescreen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SeekBarPreference extends BasePreference implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SeekListener {
    private NumberPickerDialog seekDialog;
    private SeekBar seekBar;
    private String unit;
    private int minValue;
    private int maxValue;
    private int defaultValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
        minValue = a.getInt(R.styleable.SeekBarPreference_minValue, 0);
        maxValue = a.getInt(R.styleable.SeekBarPreference_maxValue, 100);
        unit = a.getString(R.styleable.SeekBarPreference_unit);
        // A missing unit becomes an empty string, so summaries do not end in "null".
        unit = TextUtils.isEmpty(unit) ? "" : unit;
        a.recycle();
    }

    @SuppressLint("MissingSuperCall") @Override protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_seekbar, parent, false);
    }

    @Override protected void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);

        if (summaryView.getVisibility() == View.GONE) {
            summaryView.setVisibility(View.VISIBLE);
        }
        summaryView.setText(getPersistedInt(defaultValue) + unit);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar itself starts at 0; minValue is enforced in onProgressChanged instead.
        seekBar.setMax(maxValue);
        seekBar.setProgress(getPersistedInt(defaultValue));
        seekBar.setEnabled(enabled);
    }

    @Override protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultValue = a.getInt(index, 0);
        return defaultValue;
    }

    @Override public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // Snapping back calls this method again with minValue, which then passes; with a minimum
        // of 10, a drag to 3 shows 10 plus the unit.
        if (progress < minValue) seek.setProgress(minValue);
        summaryView.setText(seek.getProgress() + unit);
    }

    @Override public void onStartTrackingTouch(SeekBar seek) {

    }

    @Override public void onStopTrackingTouch(SeekBar seek) {
        // Persisting only on release means one listener call and one write per drag, not one per
        // intermediate progress.
        persistValue(seek.getProgress());
    }

    private void persistValue(int value) {
        if (callChangeListener(value)) persistInt(value);
    }

    @Override public void onClick(View widget) {
        if (!enabled) {
            showDisabledMessage();
            return;
        }
        // Created once with this as its listener; each opening reapplies the bounds, the current
        // progress and the title.
        if (seekDialog == null) {
            NumberPickerDialog picker = new NumberPickerDialog(widget.getContext());
            picker.valueListener = this;
            seekDialog = picker;
        }
        NumberPickerDialog dialog = seekDialog.setMinValue(minValue);
        dialog.maxValue = maxValue;
        dialog.setValue(seekBar.getProgress())
                .setTitle(getTitle())
                .showAtGravity(widget, Gravity.CENTER);
    }

    @Override public final void onValueChanged(int value) {
        // setProgress also refreshes the summary through onProgressChanged before the value is
        // stored.
        seekBar.setProgress(value);
        persistValue(value);
    }
}
