/*
 * Takes the apps chosen in the blacklist picker opened by GeneralSettingsActivity and saves their
 * package names as a set under "nos_blacklist". It then tells a running NegativeOneScreenService
 * about the changed key, and shows a success or failure toast.
 */
package com.example.negativeonescreen.pro;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BlacklistSaveCallback implements OnAppsSelectedListener {

    final GeneralSettingsActivity owner;
    BlacklistSaveCallback(GeneralSettingsActivity activity) {
        owner = activity;
    }

    @Override
    public final void onAppsSelected(List<AppEntry> items) {
        // A HashSet drops repeated package names; an empty selection saves an empty set.
        Set<String> pkgNames = new HashSet<>();
        for (int i = 0; i < items.size(); i++)
            pkgNames.add(items.get(i).packageName);

        StringSetStore store = new StringSetStore();
        if (store.save("nos_blacklist", pkgNames)) {
            // The service is notified only when it is running; the key tells it which setting to
            // reload.
            if (NegativeOneScreenService.instance != null)
                NegativeOneScreenService.instance.onSharedPreferenceChanged(
                    PrefsManager.getPrefs(), "nos_blacklist");
            ToastManager.getInstance().showShortRes(R.string.operation_success);
        } else {
            ToastManager.getInstance().showShortRes(R.string.operation_failed);
        }
    }
}
