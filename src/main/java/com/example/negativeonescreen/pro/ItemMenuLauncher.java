/*
 * Collects setting rows into a popup list dialog that reports changes back to this launcher, then
 * shows it centered over the item's view on start.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.view.Gravity;

public abstract class ItemMenuLauncher implements ValueChangeListener
{
	private ItemListDialog popup;
	Context context;
	ScreenItem item;

	public ItemMenuLauncher(ScreenItem item)
	{
		this.item = item;
		this.context = item.getView(null).getContext();
		popup = new ItemListDialog(context);
		popup.parentListener = this;
	}
	
	protected final ItemMenuLauncher addItem(SettingItem settingItem)
	{
		popup.addItem(settingItem);
		return this;
	}
	
	public final void start()
	{
		popup.showAtGravity(item.getView(null), Gravity.CENTER);
	}
}
