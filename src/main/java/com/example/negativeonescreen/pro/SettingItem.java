/*
 * Base for rows shown in an item list. Each item keeps its settings in one map keyed by objects,
 * where view ids such as android.R.id.title and string keys such as "unit" live side by side.
 * inflateView calls the overridable onCreateView and then looks up the standard title, summary and
 * icon views, which onBindView fills from the map. Subclasses report edits through
 * notifyValueChanged and store them with putValue only when it returns true.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SettingItem {

    /**
     * An Integer view id and a String key are separate entries; a stored null reads as absent.
     */
    private Map<Object, Object> values = new HashMap<Object, Object>();
    protected TextView titleView;
    protected TextView summaryView;
    protected ImageView ivIcon;
    ValueChangeListener valueListener;
    public ItemClickCallback itemClickListener;
    public ItemContainer container;

    protected final boolean getBoolean() {
        // Reads the switch state stored under R.id.switch_btn, false when unset.
        return (boolean) getValue(R.id.switch_btn, false);
    }

    public final SettingItem putObject(Object key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * Returns false when no value listener is attached, so every change is then refused.
     */
    protected final boolean notifyValueChanged(int key, Object value) {
        if (valueListener != null) {
            return valueListener.onValueChanged(key, value, this);
        }
        return false;
    }

    private Object getValue(int key, Object defaultValue) {
        return getObject(key, defaultValue);
    }

    public final SettingItem putValue(int key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * A stored null is treated as missing, so the default is returned.
     */
    protected final Object getObject(Object key, Object defaultValue) {
        Object value = values.get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Must run before onBindView, which writes to the fields set here; each is null when the
     * layout lacks that id.
     */
    public final View inflateView(ViewGroup group) {
        View view = onCreateView(group);
        this.titleView = (TextView) view.findViewById(android.R.id.title);
        this.summaryView = (TextView) view.findViewById(android.R.id.summary);
        this.ivIcon = (ImageView) view.findViewById(android.R.id.icon);
        return view;
    }

    protected final int getInt(int key, int defaultValue) {
        // Values under the key must be Integers; any other type throws ClassCastException on the
        // cast.
        return ((Integer) getValue(key, Integer.valueOf(defaultValue))).intValue();
    }

    protected final String getString(int key, String defaultValue) {
        return (String) getValue(key, defaultValue);
    }

    protected View onCreateView(ViewGroup group) {
        View item = LayoutInflater.from(group.getContext()).inflate(R.layout.item_setting, group, false);
        // The default row forwards clicks to itemClickListener; subclasses that override
        // onCreateView attach their own listeners.
        item.setOnClickListener(new ItemClickForwarder(this));
        return item;
    }

    public void onBindView(View view) {
        if (this.titleView != null) {
            String title = getString(android.R.id.title, null);
            this.titleView.setText(title);
            this.titleView.setTextColor(-13421773);
            // A null or empty title hides the view.
            this.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (this.summaryView != null) {
            String summary = getString(android.R.id.summary, null);
            this.summaryView.setText(summary);
            this.summaryView.setTextColor(Color.GRAY);
            this.summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
        if (this.ivIcon != null) {
            // The icon value must be a drawable resource id; when none is stored the icon is
            // hidden.
            Object value = values.get(android.R.id.icon);
            if (value == null) {
                this.ivIcon.setVisibility(View.GONE);
                return;
            }
            this.ivIcon.setImageResource(((Integer) value).intValue());
            this.ivIcon.setVisibility(View.VISIBLE);
        }
    }
}
