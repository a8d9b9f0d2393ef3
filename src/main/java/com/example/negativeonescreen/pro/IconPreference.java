/*
 * A preference row that stores an icon string and displays it through IconLoader in the row's
 * image view. Clicking opens a theme picker dialog, made once and reused, whose listener is an
 * IconChangeHandler. That handler calls the static helpers here to check, persist and re-read the
 * icon.
 */
package com.example.negativeonescreen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IconPreference extends BasePreference {
    private ThemePickerDialog iconDialog;
    ImageView ivIcon;

    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Give IconChangeHandler access to the protected Preference methods
    static String persistedIcon(IconPreference preference) {
        // Null is the default when nothing is persisted, and it is passed to the loader as is.
        return preference.getPersistedString(null);
    }

    static boolean callIconChangeListener(IconPreference preference, String icon) {
        // Returns true when no change listener is set.
        return preference.callChangeListener(icon);
    }

    static void persistIcon(IconPreference preference, String icon) {
        preference.persistString(icon);
    }

    @SuppressLint("MissingSuperCall")
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_icon, parent, false);
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        this.ivIcon = (ImageView) view.findViewById(R.id.icon);
        // Runs on each bind, so the image always follows the persisted string.
        IconLoader.getInstance().loadIcon(this.ivIcon, getPersistedString(null));
    }

    protected void onClick() {
        if (this.iconDialog == null) {
            // The dialog is created with MODE_DEFAULT on the first click only and reused
            // afterwards.
            ThemePickerDialog themePickerDialog = new ThemePickerDialog(getContext(), ThemePickerDialog.MODE_DEFAULT);
            themePickerDialog.listener = new IconChangeHandler(this);
            this.iconDialog = themePickerDialog;
        }
        // ivIcon is null until the row has been bound.
        this.iconDialog.showAtGravity(this.ivIcon, Gravity.CENTER);
    }
}
