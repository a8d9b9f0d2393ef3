package com.example.negativeonescreen.pro;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Checks the app's permissions and special access, and opens the system screens that grant them.
 */
public class AccessChecker {
    public Context context;

    public AccessChecker(Context context) {
        this.context = context;
    }

    /** Whether an accessibility service of this app with the given class name is enabled. */
    public boolean isServiceEnabled(String simpleClassName) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String service : enabled.split(":")) {
            if (service.startsWith(context.getPackageName() + "/") && service.endsWith("." + simpleClassName)) {
                return true;
            }
        }
        return false;
    }

    public void openAccessibilitySettings() {
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    public void startActivity(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri packageUri() {
        return Uri.parse("package:" + context.getPackageName());
    }

    public boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public void requestWriteSettings() {
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri()));
    }

    public boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public void requestUsageStatsPermission() {
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** The secondary access is root. */
    public boolean isSecondaryAccessGranted() {
        return ShellCommand.isRootAvailable();
    }

    public void requestSecondaryAccess() {
        ShellCommand.execute("su");
    }

    public boolean isLockScreenEnabled() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public void openLockScreenSettings() {
        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    public boolean isIgnoringBatteryOptimizations() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((PowerManager) context.getSystemService(
                Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
