package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.FreeScreen;

/**
 * Settings of a FreeScreen page: the page colour and the number of grid columns. A new column
 * count is applied to the live grid at once.
 */
public final class FreeScreenSettingsDialog extends BaseItemMenu {
    private SeekBarItem columnsItem;

    public FreeScreenSettingsDialog(ScreenPage owner) {
        super(owner);
    }

    @Override
    protected final SettingItem[] createItems() {
        // The owner must be a FreeScreen, or this cast throws.
        FreeScreen screen = (FreeScreen) owner;
        columnsItem = new SeekBarItem();
        columnsItem.putValue(android.R.id.title, context.getString(R.string.grid_columns));
        columnsItem.putObject("min_value", 1);
        columnsItem.putObject("max_value", 64);
        columnsItem.putValue(R.id.seekbar, screen.width);
        return new SettingItem[]{columnsItem};
    }

    @Override
    public final boolean onItemClick(SettingItem item) {
        return false;
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem item) {
        if (item == columnsItem) {
            FreeScreen screen = (FreeScreen) owner;
            screen.width = (Integer) value;
            ((GridScrollLayout) screen.screenLayout).setGridSize(
                    Math.min(DisplayUtils.getDisplayMetrics().heightPixels,
                            DisplayUtils.getDisplayMetrics().widthPixels), screen.width, screen.yUnit);
        }
        return super.onValueChanged(key, value, item);
    }
}
