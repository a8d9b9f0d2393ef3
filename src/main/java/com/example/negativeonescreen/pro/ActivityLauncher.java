/*
 * Starts PermissionProxyActivity in a new task, passing a two-int mode array in "data1" and a
 * payload in "data2". Mode 0 carries a wrapped Intent and its request code, and mode 1 carries an
 * array of paths. Both go through a PendingIntent, and a send failure shows a not-supported toast.
 */
package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class ActivityLauncher {
    public static ActivityLauncher instance;
    public ActivityResultListener launchHelper;

    /**
     * Builds a fresh instance on every call and stores it in the static field.
     */
    public static ActivityLauncher getInstance() {
        instance = new ActivityLauncher();
        return instance;
    }

    public static void launchIntent(Context context, Intent intent, int requestCode) {
        intent = new Intent(context, PermissionProxyActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("data1", new int[]{0, requestCode}).putExtra("data2", intent);
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
            // replace its extras with the latest ones.
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (Exception e) {
            ToastManager.getInstance().showShortRes(R.string.not_support_feature);
        }
    }

    public static void launchPaths(Context context, String[] paths) {
        Intent intent = new Intent(context, PermissionProxyActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data1", new int[]{1, 0}).putExtra("data2", paths);
        try {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (Exception e) {
            ToastManager.getInstance().showShortRes(R.string.not_support_feature);
        }
    }
}
