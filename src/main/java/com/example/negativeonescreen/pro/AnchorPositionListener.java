/*
 * Places a popup's content beside its anchor once layout has given every view a size.
 * PopupDialog.showPositioned hides the content, registers this listener on the root layout and
 * then adds the window. On the first global layout the listener detaches itself and works out an
 * offset from the anchor's window position and the gravity. It then pulls that point back inside
 * the root bounds, applies it as a translation and makes the content visible.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class AnchorPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PopupDialog owner;
    final int gravity;

    AnchorPositionListener(PopupDialog owner, int gravity) {
        this.owner = owner;
        this.gravity = gravity;
    }

    // Aligns the content to the anchor by gravity, then pulls it back inside the root bounds.
    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // Removed first so that later layout passes, including those caused by the translation
        // below, do not move the content again; showPositioned registers it again for each show.
        this.owner.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int rootWidth = this.owner.rootLayout.getWidth();
        int rootHeight = this.owner.rootLayout.getHeight();
        int translationXDelta = 0;
        int translationYDelta = 0;
        if ((this.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            // Right gravity lines up the right edges: an anchor 200 wide with content 300 wide
            // gives -100.
            translationXDelta = this.owner.anchorView.getWidth() - this.owner.contentLayout.getWidth();
        } else if ((this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            translationXDelta = (this.owner.anchorView.getWidth() - this.owner.contentLayout.getWidth()) / 2;
        }
        if ((this.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            translationYDelta = this.owner.anchorView.getHeight() - this.owner.contentLayout.getHeight();
        } else if ((this.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            translationYDelta = (this.owner.anchorView.getHeight() - this.owner.contentLayout.getHeight()) / 2;
        }
        int[] anchorLoc = new int[2];
        this.owner.anchorView.getLocationInWindow(anchorLoc);
        int translationX = anchorLoc[0] + translationXDelta;
        int translationY = anchorLoc[1] + translationYDelta;
        // Clamping example with a root 1080 wide and content 300 wide: x = -50 becomes 20, and x =
        // 900 overflows by 120 and becomes 900 - 140 = 760, which leaves 20 px at the right edge.
        // Content wider than the root can still end up with a negative x.
        int padding = 20;
        if (translationX < 0) {
            translationX = padding;
        } else if (this.owner.contentLayout.getWidth() + translationX > rootWidth) {
            translationX -= ((this.owner.contentLayout.getWidth() + translationX) - rootWidth) + padding;
        }
        if (translationY < 0) {
            translationY = padding;
        } else if (this.owner.contentLayout.getHeight() + translationY > rootHeight) {
            translationY -= ((this.owner.contentLayout.getHeight() + translationY) - rootHeight) + padding;
        }
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) this.owner.contentLayout.getLayoutParams();
        // Layout has already offset the content by its margins, so they are subtracted to put the
        // content's edge at the computed point.
        this.owner.contentLayout.setTranslationX(translationX - lp.leftMargin);
        this.owner.contentLayout.setTranslationY(translationY - lp.topMargin);
        this.owner.contentLayout.setAlpha(1.0f);
    }
}
