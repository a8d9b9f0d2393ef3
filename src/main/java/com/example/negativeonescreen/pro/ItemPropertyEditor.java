/*
 * Extends the item menu with six extra property actions for a screen item: x, y, width, height,
 * corner radius and rotation. Choosing one records its position in action and opens a shared
 * number picker with a range suited to that property. The picked value comes back through
 * onValueChanged. That method writes the value to the item and applies it either to the view's
 * layout params or by rebinding the item, then marks the screen dirty.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;

public final class ItemPropertyEditor extends ItemMenu implements SeekListener {
	public ItemPropertyEditor(ScreenPage screen, ScreenItem item, int mode){
		super(screen, item, mode);
	}
	
	@Override
	protected int[] getExtraIconIds() {
		// This order must match R.array.more_settings and the position numbers used in
		// onSubItemSelected and onValueChanged.
		return new int[] { R.drawable.move_horizontal, R.drawable.move_vertical, R.drawable.icon_square, R.drawable.ic_crop, R.drawable.roundtool, R.drawable.rotate_screen };
	}
	private String[] extraNames;
	@Override
	protected String[] getExtraNames() {
		// extraNames is filled only here and onSubItemSelected reads it, so this must run before
		// any sub item is chosen.
		extraNames = context.getResources().getStringArray(R.array.more_settings);
		return extraNames;
	}
	
	/**
	 * Remembers which property the picker is editing, because onValueChanged receives only the
	 * value.
	 */
	private int action;
	private NumberPickerDialog numberPicker;
	
	@Override
	protected void onSubItemSelected(int position) {
		// Задаём значение по иконке
		action = position;
		switch (position) {
			case 0: // x
				showNumberPicker(extraNames[0], item.x, Integer.MIN_VALUE, Integer.MAX_VALUE);
				break;
			case 1: // y
				showNumberPicker(extraNames[1], item.y, Integer.MIN_VALUE, Integer.MAX_VALUE);
				break;
			case 2: // width
				showNumberPicker(context.getString(R.string.layout_width), item.width, 0, Integer.MAX_VALUE);
				break;
			case 3: // height
				showNumberPicker(context.getString(R.string.layout_height), item.height, 0, Integer.MAX_VALUE);
				break;
			case 4: // corner radius
				// Radius is limited to 0 through 50 and rotation below to 0 through 360. In
				// contrast, x and y accept any int and the sizes accept any non-negative int.
				showNumberPicker(extraNames[4], item.radius, 0, 50);
				break;
			case 5: // rotation
				showNumberPicker(extraNames[5], item.rotation, 0, 360);
				break;
			default:
				return;
		}
	}

	private void showNumberPicker(String title, int value, int min, int max){
		if (numberPicker == null){
			numberPicker = new NumberPickerDialog(context);
			numberPicker.valueListener = this;
		}
		// One picker is reused, so each call sets the minimum, maximum, value and title again to
		// replace those of the previous property.
		NumberPickerDialog picker = numberPicker.setMinValue(min);
		picker.maxValue = max;
		picker.setValue(value).setTitle(title).showAtGravity(anchorView, Gravity.CENTER);
	}
	
	@Override
	public void onValueChanged(int seekValue) {
		GridLayoutParams lp = (GridLayoutParams) targetView.getLayoutParams();
		switch (action) {
			case 0: 
				item.x = seekValue;
				lp.x = seekValue;
				targetView.setLayoutParams(lp);
				break;
			case 1: 
				item.y = seekValue;
				lp.y = seekValue;
				targetView.setLayoutParams(lp);
			    break;
			case 2:
				item.width = seekValue;
				lp.width = seekValue;
				targetView.setLayoutParams(lp);
			    break;
			case 3:
				item.height = seekValue;
				lp.height = seekValue;
				targetView.setLayoutParams(lp);
			    break;
			case 4:
				// Radius and rotation are not layout params, so the item rebinds its view to apply
				// them.
				item.radius = seekValue;
				item.bind(false);
			    break;
			case 5:
				item.rotation = seekValue;
				item.bind(false);
			    break;
		}
		item.getScreen().markDirty();
	}
	
	@Override
	protected void resetItem(){
    	item.radius = 0;
    	item.rotation = 0;
    	super.resetItem();
	}
}
