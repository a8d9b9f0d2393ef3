/*
 * Runs the notification settings screen; the base class gates its six listed keys on the
 * registration check. remind_way changes preview the chosen reminder style, and
 * eye_protection_color rejects colors with alpha above 200. Whitelist clicks open an
 * AppPickerDialog saved by WhitelistSaveCallback, auto-jump clicks open an InputTextDialog whose
 * text comes back through onTextEntered, and free_mode opens developer options. jumpKeywordsText
 * is loaded in onCreate, updated in onTextEntered and used to prefill the keyword dialog.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotificationSettingsActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, NameListener {
    
    /**
     * Kept so onTextEntered can update its summary after the keyword dialog closes.
     */
    private Preference autoJumpPreference;
    
    private String jumpKeywordsText;

    @Override
    public final String[] getPreferenceKeys() {
        return new String[] {"notification_remind", "notification_whitelist", "remind_way", "notification_auto_jump", "auto_copy_verify_code", "scenario_mode"};
    }

    @Override
    public final boolean onTextEntered(String text) {
        // Empty input removes the stored "jump_keywords", so none are left to prefill or match.
        String summary;
        if (TextUtils.isEmpty(text)) {
            PrefsManager.edit().remove("jump_keywords").apply();
            jumpKeywordsText = null;
            summary = getString(R.string.auto_jump_keywords_not_configured);
        } else {
            PrefsManager.edit().putString("jump_keywords", text).apply();
            // jumpKeywordsText keeps the bare keywords, which prefill the next edit.
            jumpKeywordsText = text;
            // With text "pay", the summary becomes the jump_keywords string followed by "pay".
            summary = getString(R.string.jump_keywords) + text;
        }
        autoJumpPreference.setSummary(summary);
        // Always reports the text as accepted.
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notification_settings);
        
        // Must be assigned here, before the keyword dialog can call onTextEntered.
        autoJumpPreference = findPreference("notification_auto_jump");

        Preference remindWay = findPreference("remind_way");
        remindWay.setOnPreferenceChangeListener(this);

        autoJumpPreference.setOnPreferenceClickListener(this);
        
        Preference whitelist = findPreference("notification_whitelist");
        whitelist.setOnPreferenceClickListener(this);
        
        Preference freeMode = findPreference("free_mode");
        freeMode.setOnPreferenceClickListener(this);
        
        Preference eyeProtectionColor = findPreference("eye_protection_color");
        eyeProtectionColor.setOnPreferenceChangeListener(this);
        
        jumpKeywordsText = PrefsManager.getPrefs().getString("jump_keywords", null);
        // The first summary uses inline text, while onTextEntered later builds it from string
        // resources.
        String summary = TextUtils.isEmpty(jumpKeywordsText) ? "跳转关键字(无)" : "跳转关键字：" + jumpKeywordsText;
        autoJumpPreference.setSummary(summary);
        
        
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "remind_way":
                // Choosing "toast" previews a toast. Any other value previews a floating
                // notification with a duration of 3000.
                if ("toast".equals(newValue))
                    ToastManager.getInstance().showLongRes(R.string.popup_toast);
                else {
                    NotifyInfo notifyInfo = new NotifyInfo();
                    notifyInfo.title = getString(R.string.popup_toast);
                    // The cast requires ic_accessibility to be a bitmap drawable; a vector
                    // drawable would throw ClassCastException.
                    notifyInfo.largeIconBitmap = ((BitmapDrawable) getDrawable(R.drawable.ic_accessibility)).getBitmap();
                    notifyInfo.duration = 3000L;
                    FloatingNotifyManager.getInstance().addNotify(notifyInfo);
                }
                break;
                
            case "eye_protection_color":
                // 拒绝不透明度过高的颜色（alpha > 200）
                int color = (Integer) newValue;
                int alpha = Color.alpha(color);
                // For example, alpha 200 (0xC8) is accepted and 201 (0xC9) is rejected; returning
                // false keeps the previous color stored.
                if (alpha > 200) {
                    ToastManager.getInstance().showLongRes(R.string.eye_protection_alpha_limit);
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set only by the two dialog cases; every other case returns before the shared show at the
        // end.
        PopupDialog dialog;
        View anchor;
        switch (preference.getKey()) {
            case "notification_whitelist":
                StringSetStore store = new StringSetStore();
                Set<String> pkgNames = store.load("notification_whitelist");

                List<AppEntry> whitelistedApps = new ArrayList<>();
                if (pkgNames != null && pkgNames.size() > 0) {
                    for (String pkgName : pkgNames)
                        whitelistedApps.add(new AppEntry(null, pkgName, null));
                }

                AppPickerDialog pickerDialog = new AppPickerDialog(this, whitelistedApps);
                pickerDialog.listener = new WhitelistSaveCallback(this);
                dialog = pickerDialog.setTitleRes(R.string.notification_whitelist_settings);
                anchor = getListView();
                break;
                
            case "notification_auto_jump":
                InputTextDialog inputTextDialog = new InputTextDialog(this).setText(jumpKeywordsText);
                inputTextDialog.textListener = this;
                dialog = inputTextDialog.setTitleRes(R.string.auto_jump_keywords);
                // The keyword dialog is anchored to the window's decor view, while the whitelist
                // picker uses the list view.
                anchor = getWindow().getDecorView();
                break;
                
            case "free_mode":
                // Below API 24 this only shows a toast; either way the click is consumed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                     ToastManager.getInstance().showLongRes(R.string.only_support_android_7);
                } else {
                    // 直接跳转到开发者选项
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    startActivity(intent);
                }
                return true;
            
            default:
                return false;
        }

        // One show call serves both dialog cases.
        dialog.showAtGravity(anchor, Gravity.CENTER);
        return true;
    }
}
