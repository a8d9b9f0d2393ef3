/*
 * Integer-entry dialog with minus and plus buttons around an editable number. The buttons step the
 * parsed value by one and write it back only while it stays within minValue and maxValue. The OK
 * button passes a value in that range to valueListener. Both bounds start at 0, so maxValue must
 * be set before any value above 0 is accepted.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public final class NumberPickerDialog extends ImeAwareDialog implements View.OnClickListener, DialogClickListener {
    private EditText editText;
    private int minValue;

    public int maxValue;
    public SeekListener valueListener;

    public NumberPickerDialog(Context context) {
        super(context);
        // The positive slot is labeled Cancel and sends mode 1; the negative slot is labeled OK
        // and sends mode 2, the only mode onButtonClick acts on.
        setPositiveButton(R.string.cancel, this);
        setNegativeButton(R.string.ok, this);
        View layout = inflateView(R.layout.dialog_number_picker);
        layout.findViewById(R.id.minus).setOnClickListener(this);
        layout.findViewById(R.id.plus).setOnClickListener(this);
        editText = layout.findViewById(R.id.number_input);
        addContentView(layout);
    }

    public final NumberPickerDialog setValue(int value) {
        editText.setText(String.valueOf(value));
        return this;
    }

    @SuppressWarnings("deprecation")
    public final NumberPickerDialog setMinValue(int minValue) {
        this.minValue = minValue;
        // A negative minimum switches to signed input so that a minus sign can be typed.
        if (minValue >= 0) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        return this;
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        // The dialog closes on either button before the value is checked, so a value that is out
        // of range or can't be parsed is dropped without feedback.
        dialog.dismiss();
        if (which == 2) {
            int val = 0;
            // Empty text counts as 0, which still has to pass the range check.
            if (!TextUtils.isEmpty(editText.getText())) {
                try {
                    val = Integer.valueOf(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // A lone minus sign or a number beyond int range is dropped too.
                    return;
                }
            }
            if (val >= minValue
                    && val <= maxValue
                    && this.valueListener != null) {
                this.valueListener.onValueChanged(val);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int val;
        // Example with bounds 0 to 5: text 5 plus one gives 6, which is above maxValue, so the
        // text stays 5; text 0 minus one gives -1 and also stays; empty text with plus writes 1.
        // Values are never clamped.
        if (view.getId() == R.id.minus) {
            val = 0;
            if (!TextUtils.isEmpty(editText.getText())) {
                try {
                    val = Integer.valueOf(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // Text that is no int leaves the text unchanged.
                    return;
                }
            }
            val--;
            if (val >= minValue) {
                editText.setText(String.valueOf(val));
            }
        } else {
            val = 0;
            if (!TextUtils.isEmpty(editText.getText())) {
                try {
                    val = Integer.valueOf(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // Text that is no int leaves the text unchanged.
                    return;
                }
            }
            val++;
            if (val <= maxValue) {
                editText.setText(String.valueOf(val));
            }
        }
    }
}
