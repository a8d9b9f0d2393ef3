/*
 * A plain clickable preference row inflated from the shared setting layout. Clicks go to a
 * listener kept in this class, or show the disabled message when the enabled flag is false.
 */
package com.example.negativeonescreen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ClickPreference extends BasePreference {
    private Preference.OnPreferenceClickListener clickListener;
    public ClickPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("MissingSuperCall")
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
    }

    /**
     * Replaces the framework click handling; an enabled click with no listener set does nothing.
     */
    protected void onClick() {
        if (!this.enabled) {
            showDisabledMessage();
        } else if (this.clickListener != null) {
            this.clickListener.onPreferenceClick(this);
        }
    }

    /**
     * Stored in this class's private field, so onClick here is the only reader.
     */
    public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener onPreferenceClickListener) {
        this.clickListener = onPreferenceClickListener;
    }
}
