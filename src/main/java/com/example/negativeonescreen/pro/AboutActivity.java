/*
 * Runs the about screen: a version header, a registration status view, and preferences for
 * registration status, device id and sharing. onCreate wires the three preferences to
 * onPreferenceClick, which calls getImei to read and Base64-decode the stored "nos_count" into
 * 自动换行, then either shows the instructions dialog or asks the ImeiVerifyListener helper to query
 * registration. The RegisterView callbacks give that helper a status view, a progress dialog and
 * the not-registered action. Dialog buttons go to onButtonClick. pendingAccessibilityResult links
 * a trip to accessibility settings with the panel restore in onResume.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener, DialogClickListener, RegisterView {
    
    /**
     * Holds the decoded "nos_count" text once getImei has run. While it is null or empty,
     * showCountDialog falls back to a string resource.
     */
    String 自动换行;
    
    /**
     * Set only when the service panel was hidden before opening accessibility settings; onResume
     * clears it and shows the panel again, so the restore happens once per trip.
     */
    private boolean pendingAccessibilityResult;
    /**
     * Lazily built CountDialog shared by showProgress and hideProgress; the dialog parameter of
     * onButtonClick shadows this field.
     */
    private PopupDialog dialog;
    private RegisterStatusListener statusHelper;
    private TextView headerView2,versionView;

    private void showCountDialog() {
        // Both buttons use this activity as their listener, so onButtonClick tells them apart only
        // by the button id it receives.
        PopupDialog popup = new TextDialog(this, new TextDialogListener(this))
            .setTitleRes(R.string.how_to_register)
            .setPositiveButton(R.string.article, this)
            .setNegativeButton(R.string.register_info, this);
        // The message comes from 自动换行, so callers run getImei first to show the current
        // stored value.
        if (TextUtils.isEmpty(自动换行)) {
            popup.setMessageRes(R.string.register_full_name_tips);
        } else {
            popup.setMessage(自动换行);
        }
        popup.showAtGravity(getListView(), Gravity.CENTER);
    }
    
    @Override
    public final TextView getStatusView() {
        return headerView2;
    }

    @Override
    public final void showProgress() {
        // The CountDialog is built once and reused on later calls. It is set non-cancelable, so
        // closing it is left to hideProgress.
        if (dialog == null) {
            CountDialog countDialog = new CountDialog(this);
            countDialog.cancelable = false;
            dialog = countDialog;
        }
        dialog.showAtGravity(getListView(), Gravity.CENTER);
    }

    @Override
    public final void hideProgress() {
        // Requires showProgress to have run first, because dialog is null until then.
        dialog.dismiss();
    }

    @Override
    public final void showNotRegistered() {
        // The web address is passed as the intent action, not as intent data, so ArticleActivity
        // has to read it from getAction.
        startActivity(new Intent(this, ArticleActivity.class).setAction("https://mp.weixin.qq.com/s/example-article"));
    }

    @Override
    public final String getImei() {
        // Missing or empty stored value returns null and leaves 自动换行 null or empty; otherwise the
        // text is decoded with the platform default charset and both stored in the field and
        // returned.
        自动换行 = PrefsManager.getPrefs().getString("nos_count", null);
        if (TextUtils.isEmpty(自动换行)) return null;
        自动换行 = new String(Base64.decode(自动换行, Base64.DEFAULT));
        return 自动换行;
    }

    @Override
    public final void onButtonClick(int buttonId, PopupDialog dialog) {
        // The dialog is dismissed before any activity starts, whichever button was pressed.
        dialog.dismiss();
        // Id 1 opens the article; every other id goes to system settings.
        if (buttonId == 1) 
            showNotRegistered();
        else {
            AccessChecker checker = new AccessChecker(this);
            // With ImeiReaderService enabled as an accessibility service, device info settings
            // open; otherwise the user is sent to enable it.
            if (checker.isServiceEnabled(ImeiReaderService.class.getSimpleName())) {
                // 直接打开设备信息界面
                startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
            } else {
                // 打开辅助功能设置
                if (NegativeOneScreenService.instance != null) {
                    pendingAccessibilityResult = true; // 标记待恢复
                    // The panel is hidden so it doesn't cover the settings screen; onResume shows
                    // it again because pendingAccessibilityResult was set just before.
                    NegativeOneScreenService.instance.setPanelVisible(false);
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    ToastManager.getInstance().showLongRes(R.string.enable_accessibility_service);
                } else {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    ToastManager.getInstance().showShortRes(R.string.enable_accessibility_service);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.about_settings);

        // This header is added after the title header that BasePreferenceActivity.onCreate already
        // placed, so it appears below it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.about_header, null);
        headerView2 = headerView.findViewById(R.id.header_title2);
        versionView = headerView.findViewById(R.id.version);
        getListView().addHeaderView(headerView);

        // Created after headerView2 is assigned, so getStatusView has a view to return.
        statusHelper = new ImeiVerifyListener(this);

        // findPreference results are not null-checked, so every key used here must exist in
        // about_settings.
        Preference versionPreference = findPreference("advance_version");
        versionPreference.setOnPreferenceClickListener(this);
        
        Preference deviceIdPreference = findPreference("device_id");
        deviceIdPreference.setOnPreferenceClickListener(this);

        Preference sharePreference = findPreference("share");
        sharePreference.setOnPreferenceClickListener(this);
        
        try {
            // A failed version lookup is reported as a long toast, and the version text is left
            // unset.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText("V " + packageInfo.versionName);
        } catch (Exception e) {
            ToastManager.getInstance().showLong(e.getMessage());
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "advance_version":
                // With no stored value, the instructions dialog opens and the click is consumed;
                // otherwise the helper queries registration and the method returns false.
                if (getImei() == null) {
                    showCountDialog();
                    return true;
                }
                statusHelper.queryRegistration();
                break;
            case "device_id":
                // Refreshes 自动换行 before the dialog reads it, so the dialog shows the current
                // stored value.
                getImei();
                showCountDialog();
                break;
            case "share":
                // Shared text is the feedback string followed directly by the package name.
                Intent intent = new Intent().setType("text/plain")
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.giveme_feedback_for_share) + getPackageName());
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if (pendingAccessibilityResult) {
            pendingAccessibilityResult = false;
            if (NegativeOneScreenService.instance != null) {
                NegativeOneScreenService.instance.setPanelVisible(true);
            }
        }
        
        // Runs on every resume, after any panel restore, so the status view reflects changes made
        // while away.
        statusHelper.refreshStatus();
    }
    
    
}
