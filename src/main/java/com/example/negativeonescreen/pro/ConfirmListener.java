package com.example.negativeonescreen.pro;

/**
 * Confirms switching to the workspace at index: it becomes the active one in a background pass of
 * ConfigManagerActivity, which restarts the app.
 */
final class ConfirmListener implements DialogClickListener {
    final ConfigManagerActivity owner;
    final int index;

    ConfirmListener(ConfigManagerActivity activity, int index) {
        this.owner = activity;
        this.index = index;
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        dialog.dismiss();
        owner.activeIndex = index;
        owner.action = owner.OPTION_SWITCH;
        AppExecutor.getInstance().execute(owner);
    }
}
