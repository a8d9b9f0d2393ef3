package com.example.negativeonescreen.pro;

import android.content.Context;

/**
 * A message dialog whose text can be copied: its first button copies what the provider gives.
 */
public class TextDialog extends PopupDialog {

    public TextDialog(Context context, TextProvider textProvider) {
        super(context);
        setNeutralButton(R.string.copy, new ClipboardCopyListener(this, textProvider));
    }
}
