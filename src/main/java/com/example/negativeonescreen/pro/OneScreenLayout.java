/*
 * Stacks card views vertically centered in a scrollable screen, each as wide as the visible width
 * and separated by cardOffset, with an optional image view behind them. updateOffsets and
 * setBackgroundImage change the geometry or the background and request a new layout. onMeasure
 * then both measures and positions the cards and the background, so positions use the sizes it has
 * just measured. The background view is inserted as the first child and is skipped in both card
 * loops.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class OneScreenLayout extends BaseScrollLayout {
    public int cardOffset;
    public boolean fillHorizontal;
    public boolean fillVertical;
    public ImageView backgroundView;
    public int screenOffset;

    public OneScreenLayout(Context context) {
        super(context);
        cardOffset = 100;
    }

    @Override
    public final void setRightToLeft(boolean rightToLeft) {
        super.setRightToLeft(rightToLeft);
        // Shifts the scroll so the visible area sits next to the edge for the chosen direction.
        // Example: visibleWidth 900, screenOffset 40 and width 1080 give scrollX -140 for
        // left-to-right and -40 for right-to-left.
        setScrollX(rightToLeft ? -screenOffset
                : visibleWidth + screenOffset - getWidth());
    }

    public final void updateOffsets(int visibleWidth, int screenOffset,
                                    int cardOffset) {
        // An argument of -1 keeps the current value. A layout is requested only when some value
        // actually changed, so repeating an identical call costs nothing.
        boolean changed = false;
        if (visibleWidth != -1 && this.visibleWidth != visibleWidth) {
            this.visibleWidth = visibleWidth;
            changed = true;
        }
        if (screenOffset != -1 && this.screenOffset != screenOffset) {
            this.screenOffset = screenOffset;
            changed = true;
        }
        if (cardOffset != -1 && this.cardOffset != cardOffset) {
            this.cardOffset = cardOffset;
            changed = true;
        }
        if (changed) {
            requestLayout();
        }
    }

    public final void setBackgroundImage(String resourceId, boolean fitXY,
                                         float borderRadius, float alpha, boolean fillVertical,
                                         boolean fillHorizontal) {
        this.fillVertical = fillVertical;
        this.fillHorizontal = fillHorizontal;

        // A null or empty id removes the background view; the fill flags above are stored in
        // either case.
        if (TextUtils.isEmpty(resourceId)) {
            // Clear background image.
            if (backgroundView != null) {
                removeView(backgroundView);
                backgroundView = null;
            }
        } else {
            // An existing view is reused and laid out again because the fill flags may have
            // changed. A new one goes in at index 0 so it draws beneath the cards.
            if (backgroundView != null) {
                requestLayout();
            } else {
                backgroundView = new ImageView(getContext());
                addView(backgroundView, 0);
            }
            backgroundView.setAlpha(alpha);

            // Clip the image to a rounded outline.
            backgroundView.setClipToOutline(true);
            backgroundView.setOutlineProvider(new RoundOutlineProvider(
                    borderRadius));

            backgroundView.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY
                    : ImageView.ScaleType.CENTER_CROP);
            // The tag holds the last loaded id, so the image is reloaded only when the id differs;
            // alpha, outline and scale type are reapplied on every call.
            if (!resourceId.equals(backgroundView.getTag())) {
                backgroundView.setTag(resourceId);
                IconLoader.getInstance().loadIcon(backgroundView, resourceId);
            }
        }
    }

    @Override
    protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ScreenLayoutParams();
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(
            AttributeSet attributeSet) {
        // Attributes from XML are ignored, so every inflated child gets the default full-width
        // params.
        return generateDefaultLayoutParams();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cards get exactly the visible width and at most half of this view's measured height.
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(visibleWidth,
                MeasureSpec.EXACTLY);
        int itemHeightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() / 2, MeasureSpec.AT_MOST);
        contentHeight = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == backgroundView) {
                continue;
            }
            child.measure(itemWidthSpec, itemHeightSpec);
            contentHeight += child.getMeasuredHeight() + cardOffset;
        }
        // Example: cards of 300 and 200 with offset 100 give 300+100+200 = 600. With no cards this
        // stays 0.
        contentHeight = Math.max(0, contentHeight - cardOffset); // Last child should have no offset.

        // Center the cards vertically.
        int contentTop = Math.max(
                0,
                ((getMeasuredHeight() - contentHeight) / 2)
                        - getPaddingTop());
        // Example: height 1000, cards totalling 600 and top padding 50 give contentTop (1000 -
        // 600) / 2 - 50 = 150. Cards taller than the view clamp it to 0.
        int top = contentTop;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == backgroundView) {
                continue;
            }
            view.layout(0, top, view.getMeasuredWidth(), top
                    + view.getMeasuredHeight());
            top += view.getMeasuredHeight() + cardOffset;
        }

        // Background covers the cards, or the whole screen when filling.
        if (backgroundView != null) {
            // Without fill flags the background matches the card block: visibleWidth wide at x 0
            // and contentHeight tall at contentTop.
            int x = 0;
            int y = contentTop;
            int widthSpec;
            int heightSpec;
            if (!fillHorizontal) {
                widthSpec = MeasureSpec.makeMeasureSpec(visibleWidth,
                        MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                        MeasureSpec.EXACTLY);
                // Horizontal fill spans the whole measured width from the current scroll position,
                // so it covers what is on screen.
                x = getScrollX();
            }
            if (!fillVertical) {
                heightSpec = MeasureSpec.makeMeasureSpec(contentHeight,
                        MeasureSpec.EXACTLY);
            } else {
                // Vertical fill is at least the full height and starts above the top padding, so
                // it also covers the padded area.
                heightSpec = MeasureSpec.makeMeasureSpec(Math.max(getMeasuredHeight(),
                        contentHeight + getPaddingTop() + getPaddingBottom()),
                        MeasureSpec.EXACTLY);
                y = -getPaddingTop();
            }
            backgroundView.measure(widthSpec, heightSpec);
            backgroundView.layout(x, y, x + backgroundView.getMeasuredWidth(),
                    y + backgroundView.getMeasuredHeight());
        }
    }
}
