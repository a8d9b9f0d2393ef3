package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

/**
 * The app's one preferences file, "preference", that the settings screens write and the service
 * listens to.
 */
public final class PrefsManager {
    public static final String NAME = "preference";
    private static SharedPreferences prefs;

    private PrefsManager() {
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyAppliciation.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }
}
