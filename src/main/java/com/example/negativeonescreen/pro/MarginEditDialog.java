/*
 * A dialog with four number fields that edits either a ScreenItem's margins (type 0) or its insets
 * (type 1, where negative values are allowed). Pressing its single button writes the parsed fields
 * back to the item, rebinds it, marks its screen dirty and dismisses the dialog.
 */
package com.example.negativeonescreen.pro;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public final class MarginEditDialog extends ImeAwareDialog implements DialogClickListener {
	private ScreenItem target;
	private EditText leftEdit, topEdit, rightEdit, bottomEdit;
	private int type;
	
	public MarginEditDialog(ScreenItem target, int type) {
		super(target.getView(null).getContext());
		this.target = target;
		this.type = type;
		View view = inflateView(R.layout.margin_edit_dialog);
		leftEdit = view.findViewById(R.id.left_edit);
		topEdit = view.findViewById(R.id.top_edit);
		rightEdit = view.findViewById(R.id.right_edit);
		bottomEdit = view.findViewById(R.id.bottom_edit);
		if(type == 0) {
			leftEdit.setText(String.valueOf(target.leftMargin));
			topEdit.setText(String.valueOf(target.topMargin));
			rightEdit.setText(String.valueOf(target.rightMargin));
			bottomEdit.setText(String.valueOf(target.bottomMargin));
			leftEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			topEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			rightEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			bottomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			setTitleRes(R.string.margin_dialog_title);
		}
		
		else if(type == 1) {
			leftEdit.setText(String.valueOf(target.leftInset));
			topEdit.setText(String.valueOf(target.topInset));
			rightEdit.setText(String.valueOf(target.rightInset));
			bottomEdit.setText(String.valueOf(target.bottomInset));
			
			// Only insets accept a sign; margin fields take digits only.
			leftEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			topEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			rightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			bottomEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			setTitleRes(R.string.inset_dialog_title);
		}
		
		// The one button is registered as the negative button, and onButtonClick ignores which
		// button was pressed.
		setNegativeButton(R.string.ok, this);
		addContentView(view);
	}
	
	/**
	 * An empty field reads as 0.
	 */
	private static int readValue(EditText edit){
		// A value that isn't a whole number in int range, such as a lone minus sign, counts as 0 too.
		try {
			return TextUtils.isEmpty(edit.getText()) ? 0 : Integer.valueOf(edit.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	@Override
	public void onButtonClick(int which, PopupDialog dialog) {
		if(type == 0)
		{
			target.leftMargin = readValue(leftEdit);
			target.topMargin = readValue(topEdit);
			target.rightMargin = readValue(rightEdit);
			target.bottomMargin = readValue(bottomEdit);
		}
		
		else if(type == 1)
		{
			target.leftInset = readValue(leftEdit);
			target.topInset = readValue(topEdit);
			target.rightInset = readValue(rightEdit);
			target.bottomInset = readValue(bottomEdit);
		}
		// The rebind and markDirty happen for every type, even one whose fields were never written
		// back.
		target.bind(false);
		target.getScreen().markDirty();
		dismiss();
	}
}
