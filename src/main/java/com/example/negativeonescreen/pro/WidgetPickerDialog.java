/*
 * Lists installed widget providers in a three-column grid, grouped under a header for each
 * package. A tap allocates a widget id, binds it, runs the provider's configure activity if it has
 * one, then reports the entry with that id. The constructor queues run: the pass off the main
 * thread builds items and posts itself, and the main-thread pass hands them to the adapter. Bind
 * and configure go through ActivityLauncher with request codes 0 and 1, and onActivityResult
 * receives both, also calling itself when a step needs no external screen. While such a screen is
 * open, anchorView's root is hidden.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小部件选择对话框
 */
public final class WidgetPickerDialog extends PickerBaseDialog implements View.OnClickListener, ActivityResultListener, Runnable {
  /**
   * Header type; WidgetSpanSizeLookup compares against the same value 0 to give headers the full
   * row.
   */
  private final int headerType = 0;

  /**
   * Allocated on each tap and shared by the bind, configure and report steps of that selection.
   */
  private int appWidgetId;
  /**
   * Null until run's background pass; the span lookup and adapter read it once published.
   */
  List<WidgetEntry> items;
  private WidgetEntry selectedItem;
  private AppWidgetManager appWidgetManager;
  private AppWidgetHost appWidgetHost;
  private PackageManager packageManager;
  private WidgetAdapter adapter;

  private final int itemType = 1;
  OnWidgetSelectedListener listener;

  public WidgetPickerDialog(Context context) {
    super(context);
    packageManager = context.getApplicationContext().getPackageManager();

    GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
    layoutManager.setSpanSizeLookup(new WidgetSpanSizeLookup(this));
    recyclerView.setLayoutManager(layoutManager);
    adapter = new WidgetAdapter(this);
    recyclerView.setAdapter(adapter);

    appWidgetManager = AppWidgetManager.getInstance(context);
    appWidgetHost = new AppWidgetHost(context, 256);

    AppExecutor.getInstance().execute(this);
  }

  private void showRoot() {
    anchorView.getRootView().setVisibility(View.VISIBLE);
  }

  @Override
  public final void onPermissionsResult(int[] grantResults) {
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 0 means the bind step finished and request 1 means configuration finished.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 0:
          if (selectedItem.info.configure != null) {// 跳转小部件配置界面
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
              .setComponent(selectedItem.info.configure)
              .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            ActivityLauncher.getInstance().launchHelper = this;
            ActivityLauncher.launchIntent(context, intent, 1);
            anchorView.getRootView().setVisibility(View.GONE);
          } else {
            // No configure activity, so go straight to the final step as if configuration
            // succeeded.
            onActivityResult(1, Activity.RESULT_OK, null);
          }
          break;
        case 1:
          // call Widget list callback
          selectedItem.appWidgetId = appWidgetId;
          if (listener != null) {
            listener.onWidgetSelected(selectedItem);
          }
          // Restores the root hidden while the external screen was shown.
          anchorView.getRootView().setVisibility(View.VISIBLE);
          dismiss();
          break;
      }
    } else {
      // A cancelled bind or configure gives the id allocated for the tap back to the host.
      appWidgetHost.deleteAppWidgetId(appWidgetId);
      showRoot();
    }
  }

  @Override
  public final void onClick(View view) {
    selectedItem = (WidgetEntry) view.getTag();
    appWidgetId = appWidgetHost.allocateAppWidgetId();

    // Returns true when this app may bind without asking, so the bind screen is skipped and the
    // flow continues directly.
    if (appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, selectedItem.info.provider)) {
      onActivityResult(0, Activity.RESULT_OK, null);
    } else {
      Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, selectedItem.info.provider);
      ActivityLauncher.getInstance().launchHelper = this;
      ActivityLauncher.launchIntent(context, intent, 0);
      // Hidden until onActivityResult shows the root again.
      anchorView.getRootView().setVisibility(View.GONE);
    }
  }

  @Override
  public final void run() {
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      items = new ArrayList<>();
      List<AppWidgetProviderInfo> providers = appWidgetManager.getInstalledProviders();
      // No providers: still posts, so the loading view is hidden over an empty list.
      if (providers == null || providers.size() == 0) {
        AppExecutor.getInstance().post(this);
        return;
      }

      // Grouped by package in a HashMap, so the order of groups is not defined.
      Map<String, List<WidgetEntry>> dataSet = new HashMap<>();
      for (int i = 0; i < providers.size(); i++) {
        AppWidgetProviderInfo provider = providers.get(i);
        String packageName = provider.provider.getPackageName();
        List<WidgetEntry> data = dataSet.get(packageName);
        if (data == null) {
          data = new ArrayList<>();
          dataSet.put(packageName, data);
        }
        data.add(new WidgetEntry(itemType, provider.loadLabel(packageManager), provider));
      }

      // A failed package lookup drops only that group; the other groups are still shown.
      for (Map.Entry<String, List<WidgetEntry>> entry : dataSet.entrySet()) {
        try {
          // Header text is the owning app's label.
          items.add(new WidgetEntry(headerType, packageManager.getPackageInfo(entry.getKey(), 0).applicationInfo.loadLabel(packageManager).toString(), null));
          items.addAll(entry.getValue());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      AppExecutor.getInstance().post(this);
    } else {
      adapter.items = items;
      adapter.notifyDataSetChanged();
      hideLoading();
    }
  }
}
