/*
 * Handles a choice from the per-app menu that AppListPanel opens. Action 0 hands the app back to
 * the panel's listener and closes the panel. Any other action launches the activity, first through
 * DisplayUtils.startIntent and then through a root shell, and hides the root view of the panel's
 * anchor once the launch is made.
 */
package com.example.negativeonescreen.pro;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

final class AppItemClickHandler implements DialogCallback {
    final AppListPanel panel;
    final AppInfo info;
    final View anchor;

    AppItemClickHandler(AppListPanel panel, AppInfo info, View anchor) {
        this.panel = panel;
        this.info = info;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(int action) {
        if (action == 0) {
            if (panel.listener != null) {
                panel.listener.onAppSelected(info);
            }
            panel.dismiss();
            return;
        }
        // Explicit component built from the row's package and activity class, so the launch does
        // not depend on an intent filter.
        Intent intent = new Intent().setComponent(new ComponentName(info.packageName, info.activityName));
        if (DisplayUtils.startIntent(anchor, intent, false)) {
            panel.anchorView.getRootView().setVisibility(View.GONE);
            return;
        }
        if (!ShellCommand.isRootAvailable()) {
            ToastManager.getInstance().showShortRes(R.string.lp_exception_no_modules);
            return;
        }
        ShellCommand.execute("am start -n " + info.packageName + "/" + info.activityName);
        panel.anchorView.getRootView().setVisibility(View.GONE);
    }
}
