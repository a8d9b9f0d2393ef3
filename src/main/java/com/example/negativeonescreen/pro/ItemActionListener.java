package com.example.negativeonescreen.pro;

/**
 * Handles the menu of an item in the folder editor: 0 removes the item from the folder, 1 opens
 * the item's own settings.
 */
final class ItemActionListener implements DialogCallback {
    final FolderSettingsView owner;
    final ScreenItem item;

    ItemActionListener(FolderSettingsView owner, ScreenItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(int index) {
        if (index == 0) {
            int position = owner.folder.list.indexOf(item);
            if (position < 0) {
                return;
            }
            owner.folder.list.remove(position);
            item.onClose();
            item.onDetach();
            owner.adapter.notifyItemRemoved(position);
            owner.folder.bind(true);
            owner.folder.getScreen().markDirty();
        } else {
            item.openSettings();
        }
    }
}
