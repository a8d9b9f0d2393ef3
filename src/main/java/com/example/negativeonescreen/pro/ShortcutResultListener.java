/*
 * Receives the result of the shortcut-creation activity that ShortcutMenu.onClick starts for a
 * type 5 item, then either completes that selection or reports it as cancelled.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ShortcutResultListener implements ActivityResultListener {
    final ShortcutItem shortcut;
    final ShortcutMenu owner;

    ShortcutResultListener(ShortcutMenu owner, ShortcutItem shortcut) {
        this.owner = owner;
        this.shortcut = shortcut;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Intent finalIntent;
        // A non-OK result, or one without EXTRA_SHORTCUT_INTENT, counts as cancelled.
        if (resultCode != Activity.RESULT_OK || (finalIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)) == null) {
            ToastManager.getInstance().showShortRes(R.string.tip_cancelled);
        } else if (owner.listener != null) {
            // The menu's own item is updated in place before being reported.
            shortcut.name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
            shortcut.data = finalIntent.toUri(0);
            owner.listener.onShortcutSelected(shortcut);
            owner.dismiss();
        }
        // Runs on every path, undoing the hide done in onClick.
        owner.anchorView.getRootView().setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPermissionsResult(int[] codes) {

    }
}
