/*
 * Settings menu for a LinearScreen's background image and card layout. createItems builds switch
 * and seek-bar rows seeded from the screen's fields. onValueChanged writes each changed value back
 * to the screen and applies it to the OneScreenLayout, either through applyBackground, through
 * provider.radius, or through updateOffsets with percentages turned into pixels. Clicking the
 * image row launches an image picker, and ImagePickResultListener finishes the change.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.view.View;

import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

public final class LinearScreenPreferences extends BaseItemMenu {

    private SeekBarItem bgRadiusItem;
    private SeekBarItem bgAlphaItem;
    private SeekBarItem cardRadiusItem, cardOffsetItem, screenOffsetItem;
    private SwitchItem bgScaleItem, fillHorizontalItem, fillVerticalItem,
            showBgImageItem, cardModeItem;
    private SeekBarItem visibleWidthItem;
    /**
     * Owner cast to LinearScreen; assigned in createItems, so it is null until that has run.
     */
    LinearScreen screenItem;

    public LinearScreenPreferences(ScreenPage owner) {
        super(owner);
    }

    @Override
    protected final SettingItem[] createItems() {
        screenItem = (LinearScreen) owner;
        showBgImageItem = new SwitchItem();
        showBgImageItem.putValue(android.R.id.title,
                context.getString(R.string.set_img_bg));
        showBgImageItem.putObject("show_divider", true);
        // Among the items built here, only this one gets the click listener, and onItemClick
        // responds by opening the picker.
        showBgImageItem.itemClickListener = this;

        bgScaleItem = new SwitchItem();
        bgScaleItem.putValue(android.R.id.title,
                context.getString(R.string.scale_image));

        bgRadiusItem = new SeekBarItem();
        bgRadiusItem.putValue(android.R.id.title,
                context.getString(R.string.max_radius));
        bgRadiusItem.putObject("max_value", 50);
        bgRadiusItem.putObject("unit", "dp");

        bgAlphaItem = new SeekBarItem();
        bgAlphaItem.putValue(android.R.id.title,
                context.getString(R.string.max_alpha));
        bgAlphaItem.putObject("max_value", 90);
        bgAlphaItem.putObject("unit", "%");

        fillVerticalItem = new SwitchItem();
        fillVerticalItem.putValue(android.R.id.title,
                context.getString(R.string.fill_vertical));

        fillHorizontalItem = new SwitchItem();
        fillHorizontalItem.putValue(android.R.id.title,
                context.getString(R.string.fill_horizontal));

        cardModeItem = new SwitchItem();
        cardModeItem.putValue(android.R.id.title,
                context.getString(R.string.card_mode));

        cardRadiusItem = new SeekBarItem();
        cardRadiusItem.putValue(android.R.id.title,
                context.getString(R.string.card_radius));
        cardRadiusItem.putObject("max_value", 50);
        cardRadiusItem.putObject("unit", "dp");

        cardOffsetItem = new SeekBarItem();
        cardOffsetItem.putValue(android.R.id.title,
                context.getString(R.string.card_offset));
        cardOffsetItem.putObject("max_value", 50);
        cardOffsetItem.putObject("unit", "dp");

        screenOffsetItem = new SeekBarItem();
        screenOffsetItem.putValue(android.R.id.title,
                context.getString(R.string.screen_offset));
        // No max_value is set here, unlike the dp-based bars, which are capped at 50.
        screenOffsetItem.putObject("unit", "%");

        visibleWidthItem = new SeekBarItem();
        visibleWidthItem.putValue(android.R.id.title,
                context.getString(R.string.visible_width));
        visibleWidthItem.putObject("min_value", 10);
        visibleWidthItem.putObject("unit", "%");

        // Rows are seeded from the screen's stored values only after all of them exist.
        showBgImageItem.putValue(R.id.switch_btn,
                screenItem.showBgImage);
        bgScaleItem.putValue(R.id.switch_btn,
                screenItem.bgScale);
        bgRadiusItem.putValue(R.id.seekbar,
                screenItem.bgRadius);
        bgAlphaItem.putValue(R.id.seekbar,
                screenItem.bgAlpha);
        fillVerticalItem.putValue(R.id.switch_btn,
                screenItem.fillVertical);
        fillHorizontalItem.putValue(R.id.switch_btn,
                screenItem.fillHorizontal);
        cardModeItem.putValue(R.id.switch_btn,
                screenItem.isCardMode);
        cardRadiusItem.putValue(R.id.seekbar,
                screenItem.cardRadius);
        cardOffsetItem.putValue(R.id.seekbar,
                screenItem.cardOffset);
        screenOffsetItem.putValue(R.id.seekbar, screenItem.screenOffset);
        visibleWidthItem.putValue(R.id.seekbar, screenItem.visibleWidth);

        return new SettingItem[]{
                showBgImageItem, bgScaleItem, bgRadiusItem, bgAlphaItem,
                fillVerticalItem, fillHorizontalItem, cardModeItem,
                cardRadiusItem, cardOffsetItem, screenOffsetItem, visibleWidthItem
        };
    }

    /**
     * Sends every background setting to the layout in one call; when the image is hidden, it
     * clears the image with false and zero arguments instead.
     */
    final void applyBackground() {
        OneScreenLayout layout = (OneScreenLayout) screenItem.screenLayout;
        if (!screenItem.showBgImage) {
            layout.setBackgroundImage(null, false, 0F, 0F, false, false);
            return;
        }
        // Radius is converted from dp to px. Alpha is a percent turned into opacity: a bgAlpha of
        // 30 gives 1 - 30/100F = 0.7, and the 90 cap keeps it at 0.1 or more.
        layout.setBackgroundImage(
                screenItem.imageName,
                screenItem.bgScale, DisplayUtils.dpToPx(screenItem.bgRadius),
                1 - screenItem.bgAlpha / 100F,
                screenItem.fillVertical, screenItem.fillHorizontal);
    }

    @Override
    public final boolean onItemClick(SettingItem item) {
        // The result listener is registered before the launch so the result can reach this menu;
        // the window is then hidden until the listener shows it again.
        ActivityLauncher.getInstance().launchHelper = new ImagePickResultListener(this);
        ActivityLauncher.launchIntent(context,
                new Intent(context, ImagePickerActivity.class), 0);
        anchorView.getRootView().setVisibility(View.GONE);
        return true;
    }

    @Override
    public final boolean onValueChanged(int key, Object val,
            SettingItem item) {
        // Card offset returns early, so it skips the base handler and only flags a reload. While
        // card mode is off, a new offset is stored but not applied.
        if (item == cardOffsetItem) {
            // Changing the card offset updates only the third updateOffsets argument; the -1
            // values are passed for the other two.
            screenItem.cardOffset = (Integer) val;
            ((OneScreenLayout) screenItem.screenLayout)
                    .updateOffsets(-1, -1, screenItem.isCardMode ?
                            (int) DisplayUtils.dpToPx(screenItem.cardOffset) : 0);
            NegativeOneScreenService.instance.reloadPending = true;
            return true;
        } else if (item == showBgImageItem) {
            // Each background field is stored and then the whole background is reapplied, since
            // applyBackground reads every field.
            screenItem.showBgImage = (Boolean) val;
            applyBackground();
        } else if (item == bgScaleItem) {
            screenItem.bgScale = (Boolean) val;
            applyBackground();
        } else if (item == bgRadiusItem) {
            screenItem.bgRadius = (Integer) val;
            applyBackground();
        } else if (item == bgAlphaItem) {
            screenItem.bgAlpha = (Integer) val;
            applyBackground();
        } else if (item == fillVerticalItem) {
            screenItem.fillVertical = (Boolean) val;
            applyBackground();
        } else if (item == fillHorizontalItem) {
            screenItem.fillHorizontal = (Boolean) val;
            applyBackground();
        } else if (item == cardModeItem) {
            // Card mode drives both the corner radius and the card offset; turning it off sets
            // both to 0 while keeping the stored values for later.
            screenItem.isCardMode = (Boolean) val;
            screenItem.provider.radius =
                    screenItem.isCardMode ?
                    DisplayUtils.dpToPx(screenItem.cardRadius) : 0;
            ((OneScreenLayout) screenItem.screenLayout)
                    .updateOffsets(-1, -1, screenItem.isCardMode ?
                            (int) DisplayUtils.dpToPx(screenItem.cardOffset) : 0);
        } else if (item == cardRadiusItem) {
            // The radius is stored in every case but reaches the provider only while card mode is
            // on.
            screenItem.cardRadius = (Integer) val;
            screenItem.provider.radius =
                    screenItem.isCardMode ?
                    DisplayUtils.dpToPx(screenItem.cardRadius) : 0;
        } else if (item == screenOffsetItem) {
            // Screen offset is a percent of the shorter display side, using integer math: 20 on a
            // 1080x2340 display gives 1080 * 20 / 100 = 216 px, passed as the second argument.
            screenItem.screenOffset = (Integer) val;
            int size = Math.min(DisplayUtils.getDisplayMetrics().heightPixels,
                    DisplayUtils.getDisplayMetrics().widthPixels);
            ((OneScreenLayout) screenItem.screenLayout).updateOffsets(-1, size * screenItem.screenOffset / 100
                    , -1);
        } else if (item == visibleWidthItem) {
            // Visible width uses the same shorter side: 80 on 1080 gives 864 px, passed as the
            // first argument; the minimum of 10 gives at least 108 px there.
            screenItem.visibleWidth = (Integer) val;
            int size = Math.min(DisplayUtils.getDisplayMetrics().heightPixels,
                    DisplayUtils.getDisplayMetrics().widthPixels);
            ((OneScreenLayout) screenItem.screenLayout).updateOffsets(size * screenItem.visibleWidth / 100
                    , -1, -1);
        }
        // Every branch except card offset reaches the base handler, and its result is returned.
        return super.onValueChanged(key, val, item);
    }

}
