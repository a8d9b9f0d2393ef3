/*
 * Serves as the base for the settings screens: it sets white light system bars, adds a title
 * header to the list, and answers every SharedPreferences request with PrefsManager's store. In
 * onResume it enables or disables the preference keys a subclass lists, based on a stored check.
 * The check passes only when the sign computed from decoded "nos_count" equals stored "sign" and
 * stored "info" equals a fingerprint built from Build fields. If the sign matches but the
 * fingerprint doesn't, "sign" is cleared.
 */
package com.example.negativeonescreen.pro;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

public abstract class BasePreferenceActivity extends PreferenceActivity {

    private TextView headerView;
    
    public int getHeaderBottomPadding() {
        return headerView.getPaddingBottom();
    }
    
    /**
     * The default null makes onResume skip the check entirely; subclasses return keys to gate.
     */
    public String[] getPreferenceKeys() {
        return null;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name,int mode) {
        return PrefsManager.getPrefs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 浅色状态栏和浅色导航栏
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        
        // 设置状态栏颜色和窗口背景为白色
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        getWindow().setStatusBarColor(Color.WHITE);

        headerView = (TextView) getLayoutInflater().inflate(R.layout.header, null);
        // Left and right padding are zeroed; the bottom padding comes from getHeaderBottomPadding,
        // which by default returns the view's own value, so it is unchanged unless a subclass
        // overrides it.
        headerView.setPadding(0, headerView.getPaddingTop(), 0, getHeaderBottomPadding());
        // An empty title leaves the layout's own header text.
        if (!TextUtils.isEmpty(getTitle())) headerView.setText(getTitle());
        
        getListView().addHeaderView(headerView);
        getListView().setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] preferenceKeys = getPreferenceKeys();
        if (preferenceKeys != null && preferenceKeys.length > 0) {
            // Starts false, so a missing "nos_count", a sign mismatch or a fingerprint mismatch
            // all disable the listed preferences.
            boolean auth = false;
            String data = PrefsManager.getPrefs().getString("nos_count", null);
            if (!TextUtils.isEmpty(data)) {
                String sign = PrefsManager.getPrefs().getString("sign", null);
                if (DisplayUtils.computeSign(new String(Base64.decode(data, Base64.DEFAULT))).equals(sign)) {
                    String info = PrefsManager.getPrefs().getString("info", null);
                    // The fingerprint is the Build fields joined with no separator, compared
                    // exactly against stored "info".
                    StringBuilder sb = new StringBuilder().append(Build.BOARD)
                        .append(Build.BRAND).append(Build.DEVICE).append(Build.MANUFACTURER)
                        .append(Build.MODEL).append(Build.PRODUCT).append(Build.TYPE).append(Build.USER);
                    
                    // On a mismatch, "sign" is cleared, so later resumes fail at the sign
                    // comparison until it is written again.
                    if (info != null && info.equals(sb.toString()))
                        auth = true;
                    else
                        PrefsManager.edit().putString("sign", null).apply();
                }
            }
            for (int i = 0; i < preferenceKeys.length; i++) {
                // Missing keys are skipped. A key whose preference isn't a BasePreference
                // throws ClassCastException here.
                BasePreference preference = (BasePreference) findPreference(preferenceKeys[i]);
                if (preference != null)
                    preference.enabled = auth;
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before onCreate inflates headerView, a title set here only reaches the activity title.
        if (headerView != null) headerView.setText(title);
    }

}
