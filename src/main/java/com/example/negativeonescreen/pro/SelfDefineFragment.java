/*
 * Loads the self-define preference screen from XML. Tapping "sb_self_define" opens a centred
 * ThemePickerDialog in theme mode, whose listener is a BallImageChangeListener bound to this
 * activity. Returning true marks the click as handled.
 */
package com.example.negativeonescreen.pro;

import android.os.Bundle;
import android.preference.Preference;
import android.view.Gravity;

public class SelfDefineFragment extends BasePreferenceActivity implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_settings_self_define);
        findPreference("sb_self_define").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ThemePickerDialog themePicker = new ThemePickerDialog(this, ThemePickerDialog.MODE_THEME);
        themePicker.listener = new BallImageChangeListener(this);
        themePicker.showAtGravity(getListView(), Gravity.CENTER);
        return true;
    }

}
