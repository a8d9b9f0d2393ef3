/*
 * Button callback that copies text from a TextProvider to the system clipboard with the label
 * "text", closes the dialog and shows a short copied toast.
 */
package com.example.negativeonescreen.pro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

final class ClipboardCopyListener  implements DialogClickListener {
    final TextProvider textSource;
    final TextDialog dialog;

    ClipboardCopyListener(TextDialog dialog, TextProvider textSource) {
        this.dialog = dialog;
        this.textSource = textSource;
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        // A null provider or empty text does nothing and leaves the dialog open; the clipboard is
        // reached through the TextDialog's context, while the dialog passed in is the one
        // dismissed.
        if (this.textSource != null) {
            CharSequence text = this.textSource.getText();
            if (!TextUtils.isEmpty(text)) {
                dialog.dismiss();
                ((ClipboardManager) this.dialog.context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", text));
                ToastManager.getInstance().showShortRes(R.string.copied);
            }
        }
    }
}
