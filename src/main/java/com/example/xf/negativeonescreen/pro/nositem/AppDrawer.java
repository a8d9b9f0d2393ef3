/*
 * Shows every launcher activity as a grid of app icons grouped under letter headers.
 * createContentView must run first, because it builds the RecyclerView, grid manager and adapter
 * that run() and applyColors use. onAttach hands this object to AppExecutor, but only while no
 * list is loaded. run() then builds the list off the main thread and posts itself back, and on the
 * main thread it gives that list to the adapter. Clicks and long clicks read a list position from
 * the tapped view's tag and launch that app's component. On success they close the screen layout,
 * and on failure they show a toast.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.AppGridAdapter;
import com.example.negativeonescreen.pro.AppDrawerSettingsMenu;
import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.LetterIndexer;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class AppDrawer extends ScreenItem implements View.OnClickListener, View.OnLongClickListener, Runnable {

    /**
     * iconSize is in dp and is converted to pixels in applyColors, while textSize goes to the
     * adapter as is. column is the grid span count and is applied again in applyColors, so a
     * changed value takes effect there.
     */
    public int iconSize = 40;
    public int textSize = 10;
    public int column = 4;

    /**
     * A flat list of header entries and app entries, stays null until the first background load
     * finishes. A view's tag is read as an index into this list.
     */
    private List<AppEntry> apps;
    public AppGridAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    @Override
    public final void onAttach() {
        // The app list is loaded in the background the first time only
        if (apps == null) {
            AppExecutor.getInstance().execute(this);
        }

    }

    @Override
    public final View createContentView(ViewGroup parent) {

        recyclerView = new RecyclerView(parent.getContext());
        layoutManager = new GridLayoutManager(parent.getContext(), column);
        recyclerView.setLayoutManager(layoutManager);
        // This object is passed as both the click and the long-click listener, so both handlers
        // below receive the adapter's item views.
        adapter = new AppGridAdapter(this, this,this.layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public final void applyColors(int bgcolor, int fontcolor) {
        adapter.setStyle((int) DisplayUtils.dpToPx(iconSize), this.textSize, fontcolor);
        layoutManager.setSpanCount(column);
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the item's position in apps, which is the same order the adapter was
        // given in run().
        int i = (int) v.getTag();
        AppEntry entry = this.apps.get(i);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(entry.packageName, entry.activityName));
        if (DisplayUtils.startIntent(v,intent,false)){
            getScreen().getPanelStyle().closeScreenLayout();
        }else {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int i = (int) v.getTag();
        AppEntry entry = this.apps.get(i);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(entry.packageName, entry.activityName));
        // Differs from onClick only in the true flag passed to startIntent.
        if (DisplayUtils.startIntent(v,intent,true)){
            getScreen().getPanelStyle().closeScreenLayout();
        }else {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
        }
        // Returning true consumes the long press, so onClick does not also fire.
        return true;
    }

    // Off the main thread: loads the launcher activities grouped by initial letter, then posts itself back;
    // on the main thread: hands the loaded list to the adapter.
    @Override
    public void run() {
        // One method serves both phases: the background load, and the adapter update on the main
        // thread after the post below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.adapter.setData(this.apps);
        } else {
            LetterIndexer indexer = new LetterIndexer();
            // There are 27 buckets, one per letter a to z plus index 26 for everything else. The
            // bucket index is the char from LetterIndexer minus 'a', so 'c' maps to bucket 2.
            ArrayList<AppEntry>[] groups = new ArrayList[27];
            PackageManager pm = this.recyclerView.getContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < activityList.size(); i++) {
                ResolveInfo info = activityList.get(i);
                // Type 0 marks an app row and type 1, used below, marks a letter header.
                AppEntry entry = new AppEntry(0, info.loadLabel(pm).toString()
                        , info.activityInfo.packageName
                        , info.activityInfo.name);
                int index = indexer.indexOf(entry.name) - 'a';
                if (groups[index] == null) {
                    groups[index] = new ArrayList<>();
                }
                groups[index].add(entry);
            }

            // The list is rebuilt in bucket order, and a bucket with no apps gets no header.
            this.apps = new ArrayList<>();
            for (int j = 0; j < groups.length; j++) {
                if (groups[j] != null) {
                    // The header label comes from the bucket index: 0 gives "A", 25 gives "Z" and
                    // 26 gives "#".
                    this.apps.add(new AppEntry(1, String.valueOf(j == 26 ? '#' : (char) ('A' + j))
                            , null
                            , null));
                    this.apps.addAll(groups[j]);

                }
            }
            // Posting this Runnable back makes run() execute again on the main thread, where it
            // takes the first branch and calls setData.
            AppExecutor.getInstance().post(this);
        }
    }

    @Override
    public final void openSettings() {
        new AppDrawerSettingsMenu(this).start();
    }
}
