/*
 * Click handler for a dialog button; it carries the button's mode number (0 neutral, 1 positive, 2
 * negative, as PopupDialog assigns them).
 */
package com.example.negativeonescreen.pro;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final DialogClickListener callback;
    final PopupDialog owner;
    final int buttonType;

    ButtonClickListener(PopupDialog owner, DialogClickListener callback, int buttonType) {
        this.owner = owner;
        this.callback = callback;
        this.buttonType = buttonType;
    }

    @Override
    public final void onClick(View v) {
        // With no callback a click just closes the dialog; with a callback, the callback decides
        // and must dismiss the dialog itself if it should close.
        if (this.callback == null) {
            this.owner.dismiss();
        } else {
            this.callback.onButtonClick(this.buttonType, this.owner);
        }
    }
}
