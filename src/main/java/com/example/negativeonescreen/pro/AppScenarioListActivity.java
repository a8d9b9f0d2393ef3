/*
 * Shows the apps that have scenarios and keeps a map from package name to that app's action list.
 * onCreate hands run to AppExecutor, and run works in two passes. On a worker thread it loads the
 * map through ScenarioLoader and builds an AppEntry for each package whose label resolves, then
 * posts itself so its main-thread pass fills the adapter. Tapping an entry opens
 * ScenarioEditActivity, and onActivityResult files the returned list under pendingPackage. finish
 * saves the map and notifies the service only when dataChanged is set.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppScenarioListActivity extends BaseActivity implements Runnable
{
    private ScenarioLoader scenarioStore;
    private PackageManager packageManager;

    AppGridAdapter adapter;

    private AppPickerDialog addDialog;

    Map<String, ArrayList<ActionItem>> scenariosByPackage;
    List<AppEntry> appEntries;

    /**
     * Set by removals and by accepted edit results; finish saves only while it is true and clears
     * it first.
     */
    boolean dataChanged;

    /**
     * Package of the entry last opened for editing; onActivityResult files the returned list under
     * it, so it has to be set before startActivityForResult.
     */
    private String pendingPackage;

    /**
     * Removes the entry from both the list and the map, so that package's scenarios are left out
     * of the next save. Rows from position on shift up by one, so they are rebound to match their
     * new positions.
     */
    @Override
    public final void onItemRemoved(int position)
    {
        dataChanged = true;
        AppEntry entry = appEntries.remove(position);
        scenariosByPackage.remove(entry.packageName);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, appEntries.size());
        setEmptyState(appEntries != null && appEntries.size() != 0);
    }

    @Override
    public void finish()
    {
        super.finish();

        if(dataChanged)
        {
            dataChanged = false;

            boolean saved = scenarioStore.save(scenariosByPackage);

            if(!saved)
            {
                ToastManager.getInstance().showShortRes(R.string.s_f1);
            }

            // The running service is notified as if scenario_mode changed, whether or not the save
            // succeeded.
            if(NegativeOneScreenService.instance != null)
                NegativeOneScreenService.instance.onSharedPreferenceChanged(PrefsManager.getPrefs(), "scenario_mode");

            if(saved)
                ToastManager.getInstance().showShortRes(R.string.s_succeed);
        }
    }

    /**
     * 回调方法,从窗口B返回数据用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result leaves the map as it was; ScenarioEditActivity sets RESULT_OK with its
        // list in data1 on every finish.
        if (resultCode == RESULT_OK)
        {
            dataChanged = true;
            scenariosByPackage.put(pendingPackage, (ArrayList<ActionItem>) data.getSerializableExtra("data1"));
        }
    }

    @Override
    public void onClick(View v)
    {
        final AccessChecker checker = new AccessChecker(this);

        // Nothing proceeds until settings-write permission is granted; this click is dropped after
        // the request.
        if(!checker.canWriteSettings())
        {
            checker.requestWriteSettings();
            return;
        }

        if(v.getId() == R.id.fab/*加号*/)
        {
            if(addDialog == null)
            {
                addDialog = new AppPickerDialog(this);
                addDialog.listener = new AddListener(this);
            }

            addDialog.showAtGravity(recyclerView, Gravity.CENTER);
        }
        else
        {
            // The view's tag holds the entry's position in appEntries.
            AppEntry entry = appEntries.get(((Integer)v.getTag()));
            pendingPackage = entry.packageName;
            Intent intent = new Intent(this, ScenarioEditActivity.class);
            intent.putExtra("data1", entry.name);
            // A package with no map entry sends null, and the editor replaces that with an empty
            // list.
            intent.putExtra("data2", scenariosByPackage.get(pendingPackage));
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only intents whose action is "1" get through; any other intent closes the activity at
        // once.
        if(!"1".equals(getIntent().getAction()))
        {
            finish();
            return;
        }

        setTitle(R.string.s_title18);

        packageManager = getPackageManager();
        adapter = new AppGridAdapter(this, null, null);
        recyclerView.setAdapter(adapter);

        AppExecutor.getInstance().execute(this);
    }

    @Override
    public void run()
    {
        // Main-thread pass: appEntries is still null when the loader returned no map, which shows
        // the empty state.
        if(Thread.currentThread() == getMainLooper().getThread())
        {
            hideLoading();
            setEmptyState(appEntries != null && appEntries.size() != 0);
            adapter.setData(appEntries);

            return;
        }

        scenarioStore = new ScenarioLoader();
        scenariosByPackage = scenarioStore.loadScenarios();

        if(scenariosByPackage != null)
        {
            appEntries = new ArrayList<AppEntry>();

            // A package that fails to resolve is left out of the list. Its scenarios stay in the
            // map and are still saved.
            for(String packageName: scenariosByPackage.keySet())
            {
                try
                {
                    appEntries.add(new AppEntry(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString(), packageName, null));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Posts this to the main thread so the branch above runs.
        AppExecutor.getInstance().post(this);
    }
}
