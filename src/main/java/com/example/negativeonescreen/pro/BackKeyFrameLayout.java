/*
 * Root view of each PopupDialog; it turns a released Back key into the dialog's onBackPressed
 * while the dialog is cancelable and still attached.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

final class BackKeyFrameLayout extends FrameLayout {
    final PopupDialog owner;

    BackKeyFrameLayout(PopupDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (this.owner.cancelable
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && this.owner.rootLayout.isAttachedToWindow()) {
            this.owner.onBackPressed();
        }
        // Acting only on ACTION_UP gives one call per press, and the event still goes on to normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }
}
