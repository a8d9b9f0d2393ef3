/*
 * Shows launcher activities in a four-column grid, grouped under letter headers, and hands the
 * chosen apps to a listener. The constructor sets the mode, then initRecycler queues run on
 * AppExecutor. In the pass off the main thread, run queries and buckets the apps, then posts
 * itself. In the pass on the main thread, it gives the list to the adapter and hides the loading
 * view. In single-choice mode a tap reports one app at once; in multi-choice mode taps toggle
 * checked flags and the OK button reports every checked entry.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用选择对话框
 */
public final class AppPickerDialog extends PickerBaseDialog implements View.OnClickListener, DialogClickListener, Runnable {

  /**
   * Headers (type 1) and apps (type 0) in display order; written by the background pass of run,
   * then passed to the adapter by the main-thread pass.
   */
  private List<AppEntry> entries = new ArrayList<>();
  private boolean singleChoice;
  private List<AppEntry> selected;
  private AppGridAdapter adapter;
  private PackageManager packageManager;
  public OnAppsSelectedListener listener;

  public AppPickerDialog(Context context) {
    super(context);
    // Must be set before initRecycler, which reads it to decide whether to add the OK button.
    singleChoice = true;
    packageManager = context.getPackageManager();
    initRecycler();
  }

  public AppPickerDialog(Context context, List<AppEntry> selected) {
    super(context);
    // Entries found in this list with contains start checked when run builds the list.
    this.selected = selected;
    singleChoice = false;
    packageManager = context.getApplicationContext().getPackageManager();
    initRecycler();
  }

  private void initRecycler() {
    recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new AppPickerSpacing(this));
    adapter = new AppGridAdapter(this, null, layoutManager);
    recyclerView.setAdapter(adapter);

    if (!singleChoice) {
      setNegativeButton(R.string.ok, this);
    }
    // The same run method serves both passes; its thread check decides which one this call
    // performs.
    AppExecutor.getInstance().execute(this);
  }

  @Override
  public final void onButtonClick(int which, PopupDialog dialog) {
    // Keeps display order; if nothing is checked the listener still gets an empty list.
    List<AppEntry> result = new ArrayList<>();
    for (int i = 0; i < entries.size(); i++) {
      AppEntry entry = entries.get(i);
      if (entry.checked) {
        result.add(entry);
      }
    }
    if (listener != null) {
      listener.onAppsSelected(result);
    }
    dismiss();
  }

  @Override
  public final void onClick(View itemView) {
    // The item view's tag is read as an index into entries.
    AppEntry entry = entries.get((Integer) itemView.getTag());
    if (!singleChoice) {
      entry.checked = !entry.checked;
      // Checked items get a translucent black background; 0 clears it.
      itemView.setBackgroundColor(entry.checked ? 0x33000000 : 0);
    } else {
      if (listener != null) {
        List<AppEntry> result = new ArrayList<>();
        result.add(entry);
        listener.onAppsSelected(result);
      }
      dismiss();
    }
  }

  // Async load app entries
  @Override
  public final void run() {
    // Second pass: entries is complete by now, so publish it and drop the progress bar.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      adapter.setData(entries);
      hideLoading();
    } else {
      LetterIndexer index = new LetterIndexer();
      // Buckets 0 to 25 map to letters and bucket 26 is shown as '#'; a letter from indexOf
      // outside 'a'..'a'+26 would fall outside this array.
      final List[] appsOfLetter = new ArrayList[27];

      final List<ResolveInfo> apps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER), 0);
      for (int i = 0; i < apps.size(); i++) {
        ResolveInfo appInfo = apps.get(i);
        AppEntry entry = new AppEntry(0, appInfo.loadLabel(packageManager).toString(), appInfo.activityInfo.packageName, appInfo.activityInfo.name);
        // mark selected items if multiple mode
        if (!singleChoice) {
          entry.checked = selected != null && selected.contains(entry);
        }
        // classify apps by letter
        int letter = index.indexOf(entry.name) - 'a';
        if (appsOfLetter[letter] == null)
          appsOfLetter[letter] = new ArrayList<AppEntry>();
        appsOfLetter[letter].add(entry);
      }

      for (int bucket = 0; bucket < 27; bucket++) {
        if (appsOfLetter[bucket] != null) {
          // One header per non-empty bucket, so empty letters get no row.
          entries.add(new AppEntry(1, String.valueOf(bucket == 26 ? '#' : (char) ('A' + bucket)), null, null));
          entries.addAll(appsOfLetter[bucket]);
        }
      }
      // Posts this again so the publishing branch runs, which happens only when run is called on
      // the main looper thread.
      AppExecutor.getInstance().post(this);
    }
  }
}
