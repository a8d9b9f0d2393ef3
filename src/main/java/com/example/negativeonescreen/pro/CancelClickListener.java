/*
 * Click handler on the dialog's full-window root, so it sees only taps outside the clickable
 * content, and it acts only while the dialog is cancelable.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

final class CancelClickListener  implements View.OnClickListener {
    final PopupDialog owner;

    CancelClickListener(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.cancelable) {
            this.owner.onOutsideClick();
        }
    }
}
