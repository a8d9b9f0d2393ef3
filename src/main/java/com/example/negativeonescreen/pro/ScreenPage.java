/*
 * Base for one screen of items: it owns the item list, builds its scroll layout lazily and passes
 * lifecycle events down to the items. It also acts as each item's host, supplying the default
 * background, corner radius and outline. It opens one item menu at a time and drops it on dismiss
 * or drag. Changes mark the NegativeOneScreenService instance for reload.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class ScreenPage implements ItemHost, MenuHost, DismissListener, OnItemAddListener {
    /**
     * Holds ScreenItem objects; every loop casts each element.
     */
    public List<Object> list;
    // 背景色
    public int bgColor = -1;
    // 文件名称
    public String fileName;
    // 滚动布局
    public BaseScrollLayout screenLayout;
    // 对话框
    private ItemMenu dialog;
    // 圆角轮廓
    public RoundOutlineProvider provider;

    @Override
    public float getCornerRadius() {
        return 0;
    }

    @Override
    public ViewOutlineProvider getOutlineProvider() {
        return null;
    }

    @Override
    public final PageController getPanelStyle() {
        return NegativeOneScreenService.instance;
    }

    @Override
    public final int getBgColor() {
        return bgColor;
    }

    @Override
    public final void markDirty() {
        NegativeOneScreenService.instance.reloadPending = true;
    }

    // 当布局被附加到窗体
    public final void notifyItemsAttached() {
        if (list != null) {
            // Attach, detach and close callbacks all run from the last item to the first.
            for (int i = list.size() - 1; i >= 0; i--) {
                ((ScreenItem) list.get(i)).onAttach();
            }
        }
    }

    // 当布局被分离出窗体
    public void notifyItemsDetached() {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ((ScreenItem) list.get(i)).onDetach();
            }
        }
    }

    @Override
    public final void onTitleClick(View anchor) {
        onItemClicked(anchor);
    }

    protected abstract ItemMenu createDialog(View anchor);

    @Override
    public final void onItemClicked(View anchor) {
        dialog = createDialog(anchor);
        // Setting this as the dismiss listener lets onDismiss clear the reference, so
        // onDragStarted dismisses only a menu that is still showing.
        dialog.dismissListener = this;
        dialog.showPositioned(anchor, Gravity.RIGHT | Gravity.TOP);
    }

    @Override
    public final void onDragStarted() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onDismiss() {
        dialog = null;
    }

    protected abstract ViewGroup.LayoutParams createItemLayoutParams(ScreenItem item);

    protected abstract BaseScrollLayout createScreenLayout(ViewGroup parent);

    /**
     * Built once; each item gets its screen before getView, since getView reads it, and is bound
     * only after being added.
     */
    public final BaseScrollLayout getScreenLayout(ViewGroup parent) {
        if (screenLayout == null) {
            screenLayout = createScreenLayout(parent);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ScreenItem item = (ScreenItem) list.get(i);
                    item.setScreen(this);
                    screenLayout.addView(item.getView(parent), createItemLayoutParams(item));
                    item.bind(true);
                }
            }
        }
        return screenLayout;
    }

    // 添加项目
    @Override
    public final void addItem(ScreenItem item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        item.setScreen(this);
        // screenLayout must already exist, so getScreenLayout has to run before addItem.
        screenLayout.addView(item.getView(screenLayout), createItemLayoutParams(item));
        item.bind(true);
        // A new item is attached immediately, unlike items built in getScreenLayout, which wait
        // for notifyItemsAttached.
        item.onAttach();
        // 排队重新加载
        NegativeOneScreenService.instance.reloadPending = true;
    }

    // 关闭所有项目
    public final void onClose() {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ((ScreenItem) list.get(i)).onClose();
            }
        }
    }
}
