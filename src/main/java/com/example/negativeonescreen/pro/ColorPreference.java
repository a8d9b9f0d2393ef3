/*
 * A preference row holding a color int in shared preferences, shown as a swatch and edited in a
 * color picker. The XML default string is returned by onGetDefaultValue and parsed once into an
 * int in onSetInitialValue. Binding and opening the picker both read the persisted int with that
 * default. A picked color is persisted and painted only when the preference change listener
 * accepts it.
 */
package com.example.negativeonescreen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ColorPreference extends BasePreference implements View.OnClickListener, ColorChangeListener {
    private ColorPickerDialog colorDialog;
    private View colorView;
    /**
     * Opaque white, used until a default is parsed.
     */
    private int defaultValue = Color.WHITE;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("MissingSuperCall")
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.color_setting_item, parent, false);
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        this.colorView = view.findViewById(R.id.color);
        this.colorView.setBackgroundColor(getPersistedInt(this.defaultValue));
        view.setOnClickListener(this);
    }

    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (defaultValue != null) {
            // Parses strings such as "#FF0000"; an unparseable string makes Color.parseColor
            // throw. Nothing is persisted here, so an unset key keeps reading the parsed default.
            this.defaultValue = Color.parseColor((String) defaultValue);
        }
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Returns the raw string so onSetInitialValue can parse it.
        return a.getString(index);
    }

    public void onClick(View v) {
        // Disabled rows still receive clicks because BasePreference reports enabled, so the check
        // is made here.
        if (!this.enabled) {
            showDisabledMessage();
            return;
        }
        if (this.colorDialog == null) {
            // Built once with the preference's context and reused on later clicks.
            ColorPickerDialog dialog = new ColorPickerDialog(getContext());
            dialog.listener = this;
            this.colorDialog = dialog;
        }
        this.colorDialog.setColor(getPersistedInt(this.defaultValue));
        this.colorDialog.showAt(v, 0);
    }

    public final void onColorChanged(int which, int color) {
        // callChangeListener returns true when no listener is set, so by default every pick is
        // persisted.
        if (callChangeListener(Integer.valueOf(color))) {
            persistInt(color);
            this.colorView.setBackgroundColor(color);
        }
    }
}
