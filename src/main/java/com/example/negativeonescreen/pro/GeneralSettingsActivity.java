/*
 * Runs the general settings screen. The base class enables the four listed keys only when its
 * registration check passes. Turning on root_mode runs "su". A click on nos_blacklist loads the
 * stored package set, turns it into AppEntry items and opens an AppPickerDialog whose result
 * BlacklistSaveCallback saves. notification_setting opens system notification settings for the
 * "android" package.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GeneralSettingsActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public final String[] getPreferenceKeys() {
        // Each key must name a BasePreference, because the base class casts it in onResume.
        return new String[] {"nos_ls_auto_close", "click_icon_behavior", "nos_blacklist", "nos_change_auto_close"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.general_settings);

        // The three keys are used without null checks, so general_settings must define all of
        // them.
        Preference rootMode = findPreference("root_mode");
        rootMode.setOnPreferenceChangeListener(this);

        Preference blacklist = findPreference("nos_blacklist");
        blacklist.setOnPreferenceClickListener(this);
        
        Preference notificationSetting = findPreference("notification_setting");
        notificationSetting.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "root_mode":
                // Only switching on runs "su"; switching off runs nothing, and returning true lets
                // either value be stored.
                if ((Boolean) newValue) ShellCommand.execute("su");
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "nos_blacklist":
                StringSetStore store = new StringSetStore();
                Set<String> pkgNames = store.load("nos_blacklist");

                List<AppEntry> blacklistedApps = new ArrayList<>();
                // A null or empty stored set gives the picker an empty list.
                if (pkgNames != null && pkgNames.size() > 0) {
                    for (String pkgName : pkgNames)
                        blacklistedApps.add(new AppEntry(null, pkgName, null));
                }

                AppPickerDialog pickerDialog = new AppPickerDialog(this, blacklistedApps);
                pickerDialog.listener = new BlacklistSaveCallback(this);
                pickerDialog.setTitleRes(R.string.nos_blacklist_settings).showAtGravity(getListView(), Gravity.CENTER);
                return true;
            case "notification_setting":
                try {
                    // If no activity handles this intent, startActivity throws and the catch shows
                    // a toast instead.
                    startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, "android"));
                } catch (Exception e) {
                    ToastManager.getInstance().showShortRes(R.string.android_osd_not_found);
                }
                return true;
        }
        // Clicks on any other preference are not handled here.
        return false;
    }
}
