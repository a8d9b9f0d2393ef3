package com.example.negativeonescreen.pro;

/**
 * Stores the image picked for the floating ball under "sb_bg_path"; the running service reloads
 * the ball from that preference. A null pick (the default entry) clears it.
 */
final class BallImageChangeListener implements IconChangeListener {
    final SelfDefineFragment owner;

    BallImageChangeListener(SelfDefineFragment activity) {
        this.owner = activity;
    }

    @Override
    public final void onIconChanged(String icon) {
        PrefsManager.edit().putString("sb_bg_path", icon).apply();
    }
}
