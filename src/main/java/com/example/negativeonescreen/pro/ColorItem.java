/*
 * A setting row showing a color swatch for the value stored under R.id.color in the item's values.
 * Clicking opens a color picker, created once and reused, preset with the stored color. A picked
 * color is stored and painted on the swatch only when the value listener accepts it.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ColorItem extends SettingItem implements View.OnClickListener, ColorChangeListener {
    private ColorPickerDialog colorDialog;
    private View colorView;

    public final View onCreateView(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.color_setting_item, group, false);
        // The swatch is looked up once here; onBindView and onColorChanged both reuse it.
        this.colorView = view.findViewById(R.id.color);
        view.setOnClickListener(this);
        return view;
    }

    public final void onBindView(View view) {
        super.onBindView(view);
        // Opaque white is used when no color is stored.
        this.colorView.setBackgroundColor(getInt(R.id.color, Color.WHITE));
    }

    public final void onClick(View v) {
        if (this.colorDialog == null) {
            ColorPickerDialog dialog = new ColorPickerDialog(v.getContext());
            // The picker reports the chosen color back through onColorChanged.
            dialog.listener = this;
            this.colorDialog = dialog;
        }
        this.colorDialog.setColor(getInt(R.id.color, Color.WHITE));
        this.colorDialog.showAt(v, 0);
    }

    public final void onColorChanged(int which, int color) {
        // A refused change, or one with no listener, leaves both the stored value and the swatch
        // unchanged.
        if (notifyValueChanged(R.id.color, Integer.valueOf(color))) {
            putValue(R.id.color, Integer.valueOf(color));
            this.colorView.setBackgroundColor(color);
        }
    }
}
