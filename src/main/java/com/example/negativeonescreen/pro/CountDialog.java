package com.example.negativeonescreen.pro;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A busy dialog shown while the registration query runs.
 */
public final class CountDialog extends PopupDialog {

    public CountDialog(Context context) {
        super(context);
        addContentView(new ProgressBar(context));
    }
}
