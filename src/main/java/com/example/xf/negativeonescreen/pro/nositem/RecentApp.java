/*
 * Shows a grid of the most recently used launchable apps and starts one on tap or long press. The
 * class is its own Runnable with two roles: on a worker thread run() reads usage stats, sorts them
 * newest first and builds the app list. If that list changed, it posts itself to the main thread,
 * where run() hands the list to the adapter. It is also its own Comparator for that sort. apps is
 * replaced only by the worker and read by the click handlers through the position stored in each
 * view's tag.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.AppGridAdapter;
import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.RecentAppSettingsMenu;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentApp extends ScreenItem implements View.OnClickListener, View.OnLongClickListener, Runnable, Comparator {

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    public int column = 4;

    @Override
    public final void onAttach() {
        // Every attach starts a fresh background query, and the grid updates only when the result
        // differs.
        AppExecutor.getInstance().execute(this);
    }

    public int appShowCount = 8; // 展示数量

    public int iconSize = 40; // 图标大小

    public int textSize = 10; // 标题大小

    @Override
    public final void openSettings() {
        new RecentAppSettingsMenu(this).start();
    }

    @Override
    public final void applyColors(int colorPrimary, int colorReverse) {
        // The icon size is converted from dp to pixels. The span count is applied here so a
        // changed column setting takes effect.
        adapter.setStyle((int) DisplayUtils.dpToPx(iconSize), textSize, colorReverse);
        gridManager.setSpanCount(column);
        recyclerView.setPadding(0, 0, 0, showTitle ? (int) DisplayUtils.dpToPx(10) : 0);
    }

    private AppGridAdapter adapter;

    private List<AppEntry> apps;

    private android.support.v7.widget.RecyclerView recyclerView;

    private GridLayoutManager gridManager;

    @Override
    public final View createContentView(ViewGroup parent) {
        recyclerView = new RecyclerView(parent.getContext());
        // The grid manager is kept so applyColors can change its span count later.
        recyclerView.setLayoutManager(gridManager = new GridLayoutManager(parent.getContext(), column));
        recyclerView.setAdapter(adapter = new AppGridAdapter(this, this, gridManager));
        return recyclerView;
    }

    @Override
    public int compare(Object o1, Object o2) {
        UsageStats stats1 = (UsageStats) o1;
        UsageStats stats2 = (UsageStats) o2;
        if (stats1.getLastTimeUsed() < stats2.getLastTimeUsed()) {
            return 1;
        }
        return stats1.getLastTimeUsed() <= stats2.getLastTimeUsed() ? 0 : -1;
    }

    @Override
    public void onClick(View view) {
        // The tag is the item's position in apps.
        AppEntry entry = apps.get((Integer) view.getTag());
        if (DisplayUtils.startIntent(view, new Intent().setComponent(new ComponentName(entry.packageName, entry.activityName)), false)) {
            getScreen().getPanelStyle().closeScreenLayout();
        } else {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        AppEntry entry = apps.get((Integer) view.getTag());
        // The same launch as a tap, but with startIntent's last argument set to true.
        if (DisplayUtils.startIntent(view, new Intent().setComponent(new ComponentName(entry.packageName, entry.activityName)), true)) {
            getScreen().getPanelStyle().closeScreenLayout();
        } else {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
        }
        return true;
    }

    @Override
    public void run() {
        // The same Runnable runs on both threads. The thread check tells the main-thread pass,
        // which publishes the data, from the worker pass, which queries.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            adapter.setData(apps);
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) recyclerView.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Only apps with usage recorded in the last 60 seconds, bucketed daily, are returned.
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, System.currentTimeMillis() - 1000 * 60L, System.currentTimeMillis());
            if (usageStatsList != null && usageStatsList.size() > 0) {
                Collections.sort(usageStatsList, this);
                PackageManager packageManager = recyclerView.getContext().getPackageManager();
                List<AppEntry> recentApps = new ArrayList<>();
                int scanned = 0;
                // kept counts the apps kept and scanned the stats looked at. The loop ends at
                // appShowCount kept or when the stats run out. Packages without a launch intent,
                // and this app itself, are skipped.
                for (int kept = 0; kept < Math.min(appShowCount, usageStatsList.size()) && scanned < usageStatsList.size(); ) {
                    try {
                        String packageName = usageStatsList.get(scanned).getPackageName();
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                        if (launchIntent != null && !packageName.equals(recyclerView.getContext().getPackageName())) {
                            // The activity class comes from the launch intent's component and is
                            // later used to build the explicit intent in onClick.
                            recentApps.add(new AppEntry(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString(), packageName, launchIntent.getComponent().getClassName()));
                            kept++;
                        }
                        scanned++;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // An uninstalled package stops the scan. The apps collected so far are
                        // still compared and published below.
                        break;
                    }
                }
                // On the first run apps is null, so any non-empty result is posted. An unchanged
                // list causes no adapter update.
                if (!recentApps.equals(apps)) {
                    apps = recentApps;
                    AppExecutor.getInstance().post(this);
                }
            }
        }
    }

}
