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
   * Flat list shown by the adapter: a type 1 header for each letter, followed by that letter's
   * type 0 app items. It is filled on the worker thread and handed to the adapter on the main
   * thread.
   */
  private List<AppItem> entries = new ArrayList<>();
  private boolean singleChoice;
  private List<AppEntry> selected;
  private AppListAdapter adapter;
  private PackageManager packageManager;
  public AppSelectListener listener;

  /**
   * Single choice: tapping an app reports it at once and dismisses, so no cancel button is added.
   */
  public AppPickerDialog(Context context) {
    super(context);
    singleChoice = true;
    packageManager = context.getPackageManager();
    initRecycler();
  }

  /**
   * Multiple choice: apps found in selected start checked, and the result is delivered from
   * onConfirm.
   */
  public AppPickerDialog(Context context, List<AppEntry> selected) {
    super(context);
    this.selected = selected;
    singleChoice = false;
    packageManager = context.getApplicationContext().getPackageManager();
    initRecycler();
  }

  private void initRecycler() {
    recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    GridLayoutManager lockManager = new GridLayoutManager(4);
    recyclerView.Ooo00OOo(lockManager);
    recyclerView.Ooo0o000(new AppPickerSpacing(this));
    adapter = new AppListAdapter(this, lockManager);
    recyclerView.Ooo0o000(adapter);

    if (!singleChoice) {
      setNegativeButton(R.string.panel_cancel, this);
    }
    // run() executes here on the worker thread and later posts itself back to the main thread.
    AppExecutor.getInstance().execute(this);
  }

  @Override
  public final void onConfirm(int which, PopupDialog dialog) {
    // Keeps list order. If nothing is checked, an empty list is still delivered.
    List<AppEntry> result = new ArrayList<>();
    for (int i = 0; i < entries.size(); i++) {
      AppItem entry = entries.get(i);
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
  public final void onClick(View anchorView) {
    // The tag must be the item's Integer position in entries.
    AppItem entry = entries.get((Integer) anchorView.getTag());
    if (!singleChoice) {
      entry.checked = !entry.checked;
      // A translucent black (alpha 0x33) marks a checked app, and 0 clears it.
      anchorView.setBackgroundColor(entry.checked ? 0x33000000 : 0);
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
    // This one method serves both phases: the worker branch builds entries, then posts this, and
    // the main-thread branch publishes them.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      adapter.setData(entries);
      hideLoading();
    } else {
      LetterIndex index = new LetterIndex();
      // Buckets 0..25 hold A to Z, and bucket 26 collects '#'.
      final List[] appsOfLetter = new ArrayList[27];

      final List<ResolveInfo> apps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER), 0);
      for (int i = 0; i < apps.size(); i++) {
        ResolveInfo appInfo = apps.get(i);
        AppItem entry = new AppItem(0, appInfo.loadLabel(packageManager).toString(), appInfo.activityInfo.packageName, appInfo.activityInfo.name);
        // mark selected items if multiple mode
        if (!singleChoice) {
          // A null selected leaves every app unchecked. Matching goes through contains, so it
          // depends on the items' equals.
          entry.checked = selected != null && selected.contains(entry);
        }
        // classify apps by letter
        int letter = index.letterIndexOf(entry.name) - 'a';
        if (appsOfLetter[letter] == null)
          appsOfLetter[letter] = new ArrayList<AppItem>();
        appsOfLetter[letter].add(entry);
      }

      // Empty buckets get no header. Apps inside a bucket keep the order returned by
      // queryIntentActivities.
      for (int z = 0; z < 27; z++) {
        if (appsOfLetter[z] != null) {
          entries.add(new AppItem(1, String.valueOf(z == 26 ? '#' : (char) ('A' + z)), null, null));
          entries.addAll(appsOfLetter[z]);
        }
      }
      AppExecutor.getInstance().post(this);
    }
  }
}
