/*
 * Text-entry dialog: an EditText with 20 dp side margins is the content, and its one button,
 * labeled OK through setNegativeButton, passes the text to textListener.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

public final class InputTextDialog extends ImeAwareDialog implements DialogClickListener {
    public NameListener textListener;
    public EditText editText;

    @SuppressWarnings("deprecation")
    public InputTextDialog(Context context) {
        super(context);
        this.editText = new EditText(context);
        // A MATCH_PARENT width here also makes the dialog's content span the window, since
        // addContentView copies these params.
        ViewGroup.MarginLayoutParams lp =  new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = (int) DisplayUtils.dpToPx(20.0f);
        this.editText.setLayoutParams(lp);
        this.editText.setTextColor(Color.BLACK);
        this.setNegativeButton(R.string.ok, this);
        this.addContentView(this.editText);
    }

    public final InputTextDialog setText(String text) {
        this.editText.setText(text);
        return this;
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        // The listener returning true closes the dialog; a false result, or no listener, keeps it
        // open so the text can be corrected.
        if (this.textListener != null && this.textListener.onTextEntered(this.editText.getText().toString())) {
            dismiss();
        }
    }
}
