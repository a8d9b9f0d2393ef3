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

import com.example.negativeonescreen.pro.AppAdapter2;
import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.RecentAppTask;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of recently used apps. run() serves as both the background query and the main-thread
 * update, told apart by the current thread.
 */
public class RecentApp extends ScreenItem implements View.OnClickListener, View.OnLongClickListener, Runnable, Comparator {

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    public int column = 4;

    @Override
    public final void onAttach() {
        AppExecutor.getInstance().execute(this);
    }

    public int appShowCount = 8; // 展示数量

    public int iconSize = 40; // 图标大小

    public int textSize = 10; // 标题大小

    @Override
    public final void onUnbind() {
        new RecentAppTask(this).start();
    }

    @Override
    public final void applyColors(int colorPrimary, int colorReverse) {
        adapter.setStyle((int) DisplayUtils.dpToPx(iconSize), textSize, colorReverse);
        gridManager.setSpanCount(column);
        // Bottom padding appears only when the title is shown.
        recyclerView.setPadding(0, 0, 0, showTitle ? (int) DisplayUtils.dpToPx(10) : 0);
    }

    private AppAdapter2 adapter;

    private List<AppEntry> apps;

    private android.support.v7.widget.RecyclerView recyclerView;

    private GridLayoutManager gridManager;

    @Override
    public final View createContentView(ViewGroup parent) {
        recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutManager(gridManager = new GridLayoutManager(parent.getContext(), column));
        recyclerView.setAdapter(adapter = new AppAdapter2(this, this, gridManager));
        return recyclerView;
    }

    /**
     * Orders newest first by last time used; equal times compare as 0.
     */
    @Override
    public int compare(Object o1, Object o2) {
        UsageStats object1 = (UsageStats) o1;
        UsageStats object2 = (UsageStats) o2;
        if (object1.getLastTimeUsed() < object2.getLastTimeUsed()) {
            return 1;
        }
        return object1.getLastTimeUsed() <= object2.getLastTimeUsed() ? 0 : -1;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position in apps.
        AppEntry packageInfo = apps.get((Integer) view.getTag());
        if (DisplayUtils.startIntent(view, new Intent().setComponent(new ComponentName(packageInfo.packageName, packageInfo.activityName)), false)) {
            getScreen().getPanelStyle().closeScreenLayout();
        } else {
            ToastManager.getInstance().showShortRes(2131361837);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        AppEntry packageInfo = apps.get((Integer) view.getTag());
        if (DisplayUtils.startIntent(view, new Intent().setComponent(new ComponentName(packageInfo.packageName, packageInfo.activityName)), true)) {
            getScreen().getPanelStyle().closeScreenLayout();
        } else {
            ToastManager.getInstance().showShortRes(2131361837);
        }
        return true;
    }

    @Override
    public void run() {
        // On the main thread this publishes apps. On any other thread it queries usage and posts
        // itself back when the result changed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            adapter.setData(apps);
        } else {
            UsageStatsManager usageStatsManagerr = (UsageStatsManager) recyclerView.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> usageStatsList = usageStatsManagerr.queryUsageStats(0, System.currentTimeMillis() - 1000 * 60L, System.currentTimeMillis());
            // A null or empty result leaves the current list unchanged.
            if (usageStatsList != null && usageStatsList.size() > 0) {
                Collections.sort(usageStatsList, this);
                PackageManager packageManager = recyclerView.getContext().getPackageManager();
                List<AppEntry> tmp = new ArrayList<>();
                int indexs = 0;
                // index counts kept apps and indexs counts scanned stats. The loop ends at
                // appShowCount kept or when the stats run out. Packages without a launch intent,
                // and this app itself, are skipped.
                for (int index = 0; index < Math.min(appShowCount, usageStatsList.size()) && indexs < usageStatsList.size(); ) {
                    try {
                        String packageName = usageStatsList.get(indexs).getPackageName();
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                        if (launchIntent != null && !packageName.equals(recyclerView.getContext().getPackageName())) {
                            tmp.add(new AppEntry(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString(), packageName, launchIntent.getComponent().getClassName()));
                            index++;
                        }
                        indexs++;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // A package missing at lookup ends the scan; apps found so far are still
                        // used.
                        break;
                    }
                }
                // List.equals compares element by element, so an unchanged result triggers no
                // post.
                if (!tmp.equals(apps)) {
                    apps = tmp;
                    AppExecutor.getInstance().post(this);
                }
            }
        }
    }

}
