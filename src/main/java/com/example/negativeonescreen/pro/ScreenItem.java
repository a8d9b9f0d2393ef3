/*
 * Base for a single card on a screen. getView builds and caches a TitledCardLayout around the
 * subclass's content view, and bind copies this item's public style fields onto that layout. The
 * screen must be set before getView, and getView must run before bind, since both read screen and
 * bind reads itemView. Fixed items skip all styling. Subclasses hook in through createContentView,
 * applyColors and the lifecycle callbacks.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

// 屏幕项目
public abstract class ScreenItem {
    // 容器布局
    protected TitledCardLayout itemView;
    // 所属屏幕
    protected ItemHost screen;
    // 背景色
    public int bgColor = -10;
    // 文本色
    public int textColor = -10;
    // 项目左内边距
    public int leftInset;
    // 项目上内边距
    public int topInset;
    // 项目右内边距
    public int rightInset;
    // 项目底内边距
    public int bottomInset;
    // 项目圆角
    public int radius;
    // 项目左外边距
    public int leftMargin;
    // 项目上外边距
    public int topMargin;
    // 项目右外边距
    public int rightMargin;
    // 项目底外边距
    public int bottomMargin;
    // 自定义宽度
    public int width;
    // 自定义高度
    public int height;
    // 横向份数
    public int x = 2;
    // 纵向份数
    public int y = 30;
    // 名称显示
    public boolean showTitle;
    // 固定项目不应用样式
    protected boolean fixed;
    // 项目名称
    public String name;
    // 单位旋转
    public int rotation;

    public final boolean isFixed() {
        return fixed;
    }

    public final ItemHost getScreen() {
        return screen;
    }

    public final void markFixed() {
        fixed = true;
    }

    // 当布局被附加到窗体
    public void onAttach() {
    }

    /**
     * Title-only items are dropped when ConfigLoader trims a loaded screen.
     */
    public boolean isTitleOnly() {
        return false;
    }

    // 当绑定成功
    public void onBind() {
    }

    public void openSettings() {
    }

    // 当布局被分离出窗体
    public void onDetach() {
    }

    // 当屏幕被关闭
    public void onClose() {
    }

    // 应用颜色
    public void applyColors(int bgColor, int textColor) {
    }

    /**
     * Created once and reused on later calls. The screen must already be set. Only custom screens
     * get a RoundOutlineProvider, which bind() later casts to.
     */
    public final View getView(ViewGroup parent) {
        if (itemView == null) {
            itemView = new TitledCardLayout(parent.getContext());
            // Clicks on the card title go to the screen; ScreenPage answers by opening its item
            // menu.
            itemView.titleClickListener = screen;
            View content = createContentView(itemView);
            if (!fixed) {
                content.setClipToOutline(true);
                content.setOutlineProvider(screen.isCustomScreen() ? new RoundOutlineProvider() : screen.getOutlineProvider());
            }
            itemView.addView(content);
        }
        return itemView;
    }

    public final void bind(boolean recover) {
        // A blank name falls back to the nos_title_rb string, which is stored back into name.
        name = TextUtils.isEmpty(name) ? itemView.getContext().getString(R.string.nos_title_rb) : name;
        if (!fixed) {
            // 设置标题及其尺寸
            String title = showTitle ? name : null;
            if (title != null) {
                // Text bounds are measured again only when the title text changes.
                if (!title.equals(itemView.title)) {
                    itemView.title = title;
                    itemView.titleBounds = new Rect();
                    itemView.paint.getTextBounds(title, 0, title.length(), itemView.titleBounds);
                }
            } else if (itemView.title != null) {
                itemView.title = null;
                itemView.titleBounds = null;
            }
            itemView.height = height;
            // 设置旋转角度
            itemView.setRotation(rotation);
            // 设置圆角
            if (!screen.isCustomScreen()) {
                // Non-custom screens set the corner radius for every item; custom screens convert
                // the item's own radius from dp.
                itemView.cornerRadius = screen.getCornerRadius();
            } else {
                // 自定义屏幕使用项目圆角
                float corner = DisplayUtils.dpToPx(radius);
                itemView.cornerRadius = corner;
                ((RoundOutlineProvider) itemView.getChildAt(0).getOutlineProvider()).radius = corner;
            }
            // 内边距
            itemView.leftInset = leftInset;
            itemView.topInset = topInset;
            itemView.rightInset = rightInset;
            itemView.bottomInset = bottomInset;
            // 外边距
            itemView.leftMargin = Math.max(0, leftMargin);
            itemView.topMargin = Math.max(0, topMargin);
            itemView.rightMargin = Math.max(0, rightMargin);
            itemView.bottomMargin = Math.max(0, bottomMargin);
            // 绑定颜色
            int bg = bgColor == -10 ? screen.getBgColor() : bgColor;
            itemView.setBackgroundColor(bg);
            itemView.needsOutlineRefresh = true;
            itemView.requestLayout();
            applyColors(bg, textColor == -10 ? DisplayUtils.getContrastColor(bg) : textColor);
        }
        // recover also triggers onBind, which runs even for fixed items.
        if (recover) {
            onBind();
        }
    }

    protected abstract View createContentView(ViewGroup parent);

    /**
     * Must be called before getView, which reads screen for the title listener and the outline.
     */
    public final void setScreen(ItemHost screen) {
        this.screen = screen;
    }
}
