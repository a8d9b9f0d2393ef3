package com.example.negativeonescreen.pro;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the app picked in AppScenarioListActivity's picker to its list, with an empty scenario.
 * An app that is already listed is skipped.
 */
final class AddListener implements OnAppsSelectedListener {
    final AppScenarioListActivity owner;

    AddListener(AppScenarioListActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onAppsSelected(List<AppEntry> apps) {
        for (int i = 0; i < apps.size(); i++) {
            AppEntry app = apps.get(i);
            if (owner.scenariosByPackage.containsKey(app.packageName)) {
                continue;
            }
            owner.dataChanged = true;
            owner.scenariosByPackage.put(app.packageName, new ArrayList<ActionItem>());
            owner.appEntries.add(new AppEntry(app.name, app.packageName, null));
            owner.adapter.notifyItemInserted(owner.appEntries.size() - 1);
            owner.recyclerView.scrollToPosition(owner.appEntries.size() - 1);
        }
        owner.setEmptyState(owner.appEntries.size() != 0);
    }
}
