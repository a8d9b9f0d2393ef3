/*
 * Lists installed apps grouped under letter headers, with each app carrying its activities as
 * children, and opens a menu when a row is tapped. The constructor starts run() on AppExecutor's
 * background thread, which scans packages and builds the list into items. run() then posts itself,
 * so its main-thread branch hands items to the adapter and hides the loading view. The class is
 * also the Comparator used to order each app's activities.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class AppListPanel extends PickerBaseDialog implements View.OnClickListener, Runnable, Comparator {
    private PackageManager packageManager;
    private List<AppInfo> items;
    private AppListAdapter adapter;
    AppSelectListener listener;

    public AppListPanel(Context context) {
        super(context);
        packageManager = context.getPackageManager();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        // loadApps
        AppExecutor.getInstance().execute(this);
    }

    @Override
    public final int compare(Object x, Object y) {
        AppInfo first = (AppInfo) x;
        AppInfo second = (AppInfo) y;
        // 匹配导出
        if (first.exported && !second.exported) {
            return -1;
        }
        if (!first.exported && second.exported) {
            return 1;
        }
        // 按名称排序
        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(first.activityName, second.activityName);
    }

    /**
     * The row view's tag must hold its AppInfo; the menu entries come from R.array.nos_app_list,
     * and the handler also keeps the tapped view as the launch anchor.
     */
    @Override
    public final void onClick(View view) {
        // 显示功能菜单
        AppInfo appItem = (AppInfo) view.getTag();
        // 显示对话列表
        new ListDialog(view.getContext(), ListDialog.MODE_LIST)
                .setItemsRes(R.array.nos_app_list, new AppItemClickHandler(this, appItem, view))
                .setRootBackgroundColor(Color.TRANSPARENT)
                .showPositioned(view, Gravity.CENTER);
    }

    @Override
    public final void run() {
        // The same method runs on both threads: the main-thread branch only swaps in the list that
        // the background branch built.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 更新适配
            adapter.items = items;
            adapter.notifyDataSetChanged();
            hideLoading();
            return;
        }
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // With no packages, items stays unset and nothing is posted back.
        if (packages.size() > 0) {
            LetterIndexer pinyin = new LetterIndexer();
            @SuppressWarnings("unchecked")
            ArrayList<AppInfo>[] segments = new ArrayList[27];
            try {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo item = packages.get(i);
                    // 获取活动列表
                    // A package uninstalled since the scan began is skipped.
                    ActivityInfo[] activities;
                    try {
                        activities = packageManager.getPackageInfo(item.packageName, PackageManager.GET_ACTIVITIES).activities;
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                    // Packages with no activities get no row at all.
                    if (activities == null || activities.length == 0) {
                        continue;
                    }
                    AppInfo appItem = new AppInfo();
                    String label = item.applicationInfo.loadLabel(packageManager).toString();
                    // Type 0 marks an app row and type 3 an activity child row.
                    appItem.type = 0;
                    appItem.name = label;
                    appItem.packageName = item.packageName;
                    List<AppInfo> subs = new ArrayList<>();
                    for (int j = 0; j < activities.length; j++) {
                        AppInfo activityItem = new AppInfo();
                        activityItem.type = 3;
                        activityItem.name = activities[j].loadLabel(packageManager).toString();
                        activityItem.packageName = item.packageName;
                        activityItem.activityName = activities[j].name;
                        activityItem.exported = activities[j].exported;
                        subs.add(activityItem);
                    }
                    // 排序成员
                    Collections.sort(subs, this);
                    // On app rows, activityName holds the activity count as text, e.g. "4" for an
                    // app with four activities.
                    appItem.activityName = String.valueOf(activities.length);
                    appItem.children = subs;
                    // 构建分段
                    int index = pinyin.indexOf(appItem.name) - 'a';
                    if (segments[index] == null) {
                        segments[index] = new ArrayList<>();
                    }
                    segments[index].add(appItem);
                }
                items = new ArrayList<>();
                // 加载所有项目
                for (int i = 0; i < segments.length; i++) {
                    if (segments[i] != null) {
                        // Header rows use the one-argument AppInfo; bucket 2 gets "C", bucket 26
                        // gets "#", and empty buckets get no header.
                        items.add(new AppInfo(String.valueOf(i == 26 ? '#' : (char) (i + 'A'))));
                        items.addAll(segments[i]);
                    }
                }
                // Posting this back to the main thread runs the adapter update branch.
                AppExecutor.getInstance().post(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
