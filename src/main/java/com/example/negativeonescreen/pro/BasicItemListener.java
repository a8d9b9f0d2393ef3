/*
 * Forwards the TextItem clicked in UsageStatsDialog to AddItemPanel.addItem unchanged, where the
 * usual acceptance check applies.
 */
package com.example.negativeonescreen.pro;

final class BasicItemListener implements OnUsageStatSelectedListener {
    final AddItemPanel panel;

    BasicItemListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override 
    public void onItemClick(TextItem item) {
        panel.addItem(item);
    }
}
