package com.example.negativeonescreen.pro;

/**
 * Appends an item picked in AddItemPanel to the folder being edited, then rebuilds the folder's
 * grid and the editor's list.
 */
final class AddItemListener implements OnItemAddListener {
    final FolderSettingsView owner;

    AddItemListener(FolderSettingsView owner) {
        this.owner = owner;
    }

    @Override
    public final void addItem(ScreenItem item) {
        owner.folder.list.add(item);
        owner.folder.bind(true);
        item.onAttach();
        owner.adapter.notifyItemInserted(owner.folder.list.size() - 1);
        owner.folder.getScreen().markDirty();
    }
}
