/*
 * Builds a settings dialog for a screen page: a color row for the page background comes first,
 * then the rows the subclass supplies. Any change flags the service for reload and rebinds every
 * item on the page.
 */
package com.example.negativeonescreen.pro;

// Settings dialog for a screen page
public abstract class BaseItemMenu extends ItemListDialog implements ItemClickCallback
{
	private ColorItem headerMenu;
	
	protected ScreenPage owner;
	
	protected abstract SettingItem[] createItems();
	
	public BaseItemMenu(ScreenPage owner)
	{
		super(owner.screenLayout.getContext());
		
		this.owner = owner;
		
		headerMenu = new ColorItem();
		headerMenu.putValue(android.R.id.title, context.getString(R.string.item_menu_title));
		headerMenu.putValue(R.id.color, owner.bgColor);
		addItem(headerMenu);

		// createItems runs inside the base constructor, so subclass field initializers have not
		// run yet.
		SettingItem[] items = createItems();
		for(int i = 0; i < items.length; i++)
		{
			addItem(items[i]);
		}
	}
	
	@Override
	public boolean onValueChanged(int position, Object value, SettingItem settingItem)
	{
		NegativeOneScreenService.instance.reloadPending = true;
		
		if(settingItem == headerMenu)
		{
			owner.bgColor = (int)value;
		}
		
		if(owner.list != null)
		{
			for(int i = 0; i < owner.list.size(); i++)
			{
				((ScreenItem) owner.list.get(i)).bind(false);
			}
		}
		
		return true;
	}
}
