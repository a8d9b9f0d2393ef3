/*
 * Passes the toggle chosen in ToggleGridPopup straight to AddItemPanel.addItem, which decides
 * whether it is accepted.
 */
package com.example.negativeonescreen.pro;

final class ItemResultListener implements OnGridItemSelectedListener {
    final AddItemPanel panel;

    ItemResultListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override 
    public void onItemClick(ToggleBase item) {
        panel.addItem(item);
    }
}
