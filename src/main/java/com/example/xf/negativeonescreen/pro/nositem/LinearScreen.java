/*
 * Lays out screen items as a vertical list inside a OneScreenLayout and keeps the list order and
 * item heights in sync with drag and resize gestures. The public fields hold layout settings: the
 * card gap, corner radius and width as a percentage of the shorter screen side, plus the
 * background image options. createScreenLayout turns these settings into pixel values, so changes
 * take effect when the layout is rebuilt. Moves and resizes set the service's reloadPending flag.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.example.negativeonescreen.pro.BaseScrollLayout;
import com.example.negativeonescreen.pro.ConfigFiles;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.ItemMenu;
import com.example.negativeonescreen.pro.ListCallback;
import com.example.negativeonescreen.pro.ListDialog;
import com.example.negativeonescreen.pro.NegativeOneScreenService;
import com.example.negativeonescreen.pro.OneScreenLayout;
import com.example.negativeonescreen.pro.RoundOutlineProvider;
import com.example.negativeonescreen.pro.ScreenHeightPreference;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ScreenLayoutParams;
import com.example.negativeonescreen.pro.ScreenPage;

public class LinearScreen extends ScreenPage implements ListCallback {

    @Override
    public final float getCornerRadius() {
        // In card mode the dp radius is converted to pixels. Otherwise corners are square.
        return isCardMode ? DisplayUtils.dpToPx(cardRadius) : 0;
    }

    public int cardOffset = 5; // 卡片间距

    public boolean isCardMode = true; // 卡片模式

    public int cardRadius = 5; // 卡片圆角

    public int visibleWidth = 70; // 卡片视觉宽度

    public int screenOffset = 2; // 卡片视觉偏移

    @Override
    public final boolean isCustomScreen() {
        return false;
    }

    @Override
    public final void notifyItemsDetached() {
        super.notifyItemsDetached();
        // Detaching the items also deletes this page's background file from the "image" folder
        // under the storage directory, if a name is set.
        if (!TextUtils.isEmpty(imageName)) {
            new ConfigFiles().deleteFile(DisplayUtils.getStorageDir() + "/" + "image" + '/' + imageName);
        }
    }

    @Override
    public final boolean onItemMoved(int from, int to) {
        NegativeOneScreenService.instance.reloadPending = true;
        // Remove then insert. For example, [A,B,C] with from 0 and to 2 becomes [B,C] and then
        // [B,C,A].
        list.add(to, list.remove(from));
        return true;
    }

    @Override
    public final ItemMenu createDialog(View view) {
        // Item views are taken to be the last list.size() children. For example, 5 children and 3
        // items put child 3 at item 3 - 5 + 3 = 1.
        return new ScreenHeightPreference(this, (ScreenItem) list.get(screenLayout.indexOfChild(view) - screenLayout.getChildCount() + list.size()), ListDialog.MODE_CHOICE);
    }

    @Override
    public final boolean onItemResized(View view, int height) {
        ScreenItem item = (ScreenItem) list.get(screenLayout.indexOfChild(view) - screenLayout.getChildCount() + list.size());
        // Stores the new height and rebinds the item without a full rebuild. The flag below asks
        // for a reload later.
        item.height = height;
        item.bind(false);
        NegativeOneScreenService.instance.reloadPending = true;
        return true;
    }

    @Override
    public final ViewGroup.LayoutParams createItemLayoutParams(ScreenItem item) {
        return new ScreenLayoutParams();
    }

    @Override
    public final ViewOutlineProvider getOutlineProvider() {
        return provider;
    }

    @Override
    public final BaseScrollLayout createScreenLayout(ViewGroup rootView) {
        RoundOutlineProvider rectOutline = new RoundOutlineProvider();
        rectOutline.radius = isCardMode ? DisplayUtils.dpToPx(cardRadius) : 0;
        provider = rectOutline;

        OneScreenLayout screenLayout = new OneScreenLayout(rootView.getContext());

        int screenMin = Math.min(DisplayUtils.getDisplayMetrics().heightPixels, DisplayUtils.getDisplayMetrics().widthPixels);
        // Widths are percentages of the shorter screen side, so they stay the same across
        // rotations. For example, 1080 px with visibleWidth 70 gives 756, and screenOffset 2 gives
        // 21.
        int maxWidth = screenMin * visibleWidth / 100;
        int offsetPx = screenMin * screenOffset / 100;
        int cardOffsetPx = isCardMode ? (int) DisplayUtils.dpToPx(cardOffset) : 0;
        screenLayout.updateOffsets(maxWidth, offsetPx, cardOffsetPx);

        // The mask opacity is inverted from the percentage. For example, bgAlpha 30 gives 1 - 0.3
        // = 0.7.
        screenLayout.setBackgroundImage(showBgImage ? imageName : null, bgScale,
                DisplayUtils.dpToPx(bgRadius), 1 - bgAlpha / 100f, fillVertical, fillHorizontal);

        screenLayout.setClipToPadding(false);
        // 35 dp of vertical padding with clipping turned off lets content scroll through the
        // padding instead of being cut at it.
        screenLayout.setPadding(0, (int) DisplayUtils.dpToPx(35), 0, (int) DisplayUtils.dpToPx(35));
        return screenLayout;
    }

    public String imageName; // 背景图片名称

    public boolean showBgImage; // 是否展示背景图片

    public boolean fillVertical;

    public boolean fillHorizontal;


    public int bgRadius; // 背景圆角

    public int bgAlpha; // 遮罩透明度

    public boolean bgScale;

}
