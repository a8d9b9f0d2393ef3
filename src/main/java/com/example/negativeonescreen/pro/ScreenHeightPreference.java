/*
 * Menu for a screen item that adds a single Height entry. Choosing the entry opens a number picker
 * seeded with the target view's current pixel height, and each value picked sets the item's
 * height, rebinds it and marks the screen dirty. Resetting sets the height to zero before the base
 * reset runs.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;

public final class ScreenHeightPreference extends ItemMenu implements
        SeekListener {

    public ScreenHeightPreference(ScreenPage owner, ScreenItem item, int mode) {
        super(owner, item, mode);
    }

    @Override
    public final void onValueChanged(int val) {
        item.height = val;
        // Rebinds with false, unlike the cube dialogs, which pass true.
        item.bind(false);
        item.getScreen().markDirty();
    }

    @Override
    protected final void onSubItemSelected(int subItem) {
        NumberPickerDialog dialog = new NumberPickerDialog(context);
        dialog.valueListener = this;
        NumberPickerDialog builder = dialog.setMinValue(0);
        // The upper bound is the int maximum, so in practice only the minimum of 0 limits the
        // value.
        builder.maxValue = Integer.MAX_VALUE;
        builder.setValue(targetView.getHeight()).setTitleRes(R.string.height)
                .showAtGravity(anchorView, Gravity.CENTER);
    }

    @Override
    protected final String[] getExtraNames() {
        return new String[]{context.getString(R.string.height)};
    }

    @Override
    protected final int[] getExtraIconIds() {
        return new int[]{R.drawable.ic_wallpaper_height};
    }

    @Override
    protected final void resetItem() {
        // The height is cleared first so the base reset works with a zero height.
        item.height = 0;
        super.resetItem();
    }

}
