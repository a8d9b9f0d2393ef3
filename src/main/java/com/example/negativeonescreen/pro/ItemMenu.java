/*
 * Popup menu of actions on one screen item: delete, reset styling, edit margins or padding, pick a
 * background or text color, toggle the title, rename and open settings. Subclasses may add their
 * own entries, which are spliced in after the first base entries. onClick maps a tapped position
 * back either to a subclass index or to a base action. Changes are written to the item, which is
 * then rebound, and its screen is marked dirty.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

// Popup menu of actions for a single screen item
public abstract class ItemMenu extends ListDialog implements ColorChangeListener, NameListener, DialogCallback
{
	// screen item this menu is attached to
	protected ScreenItem item;
	
	private ScreenPage owner;

	protected View targetView;

	protected abstract String[] getExtraNames();
	
	protected abstract int[] getExtraIconIds();

	protected abstract void onSubItemSelected(int index);
	
	/**
	 * Position of the last extra entry; with no extras it equals baseCount, so no position falls
	 * in the extra range.
	 */
	private int lastItemIndex;
	/**
	 * Number of base entries placed before the extras; without extras it becomes the full title
	 * count.
	 */
	private int baseCount = 2;
	
	public ItemMenu(ScreenPage owner, ScreenItem item, int mode)
	{
		super(item.getView(null).getContext(), mode);

		this.owner = owner;
		this.item = item;
		
		this.targetView = item.getView(null);
		
		int[] resIds = new int[]{
			R.drawable.delete_icon,
			R.drawable.pure_bg_icon,
			R.drawable.margin_icon,
			R.drawable.padding_icon,
			R.drawable.color_icon,
			R.drawable.text_color_icon,
			R.drawable.show_title_icon,
			R.drawable.edit_icon,
			R.drawable.stop_icon
		};
		
		String[] titles = context.getResources().getStringArray(R.array.item_menu);
		
		int[] extraResIds = getExtraIconIds();
		String[] extraTitles = getExtraNames();
		
		if(extraTitles == null || extraTitles.length == 0)
		{
			baseCount = lastItemIndex = titles.length;
			setItems(resIds, titles, this);
		}
		else
		{
			// extra entries are inserted after the first baseCount entries
			final String[] items = new String[titles.length + extraTitles.length];
			final int[] iconResIds = new int[items.length];
			// Example with two extras: lastItemIndex is 3, and positions 2 and 3 hold the extras.
			// From position 4 onward every base entry is shifted by two, so items[4] takes
			// titles[2]. This indexing needs at most nine titles, one per icon.
			lastItemIndex = baseCount + extraTitles.length - 1;
			
			for(int i = 0; i < items.length; i++)
			{
				if(i < baseCount)
				{
					iconResIds[i] = resIds[i];
					items[i] = titles[i];
				}
				else if(i > lastItemIndex)
				{
					iconResIds[i] = resIds[i - extraTitles.length];
					items[i] = titles[titles.length - (items.length - i)];
				}
				else
				{
					iconResIds[i] = extraResIds[i - baseCount];
					items[i] = extraTitles[i - baseCount];
				}
			}
			
			setItems(iconResIds, items, this);
		}
	}

	// called when item changed 
	protected void resetItem()
	{
		item.bind(false);
		item.getScreen().markDirty();
	}

	@Override
	public final void onClick(final int position)
	{
		if(position >= baseCount && position <= lastItemIndex)
		{
			onSubItemSelected(position - baseCount);
			return;
		}
		
		// Removes the width of the extra block: with extras at 2 and 3, position 4 becomes base
		// action 2.
		int newPosition = position > lastItemIndex ? position - (lastItemIndex - baseCount  + 1) : position;
		
		switch(newPosition)
		{
			case 0:
				item.onClose();
				item.onDetach();
				
				// The view is fetched before removal so it can be taken out of the layout.
				View itemView = item.getView(null);
				owner.list.remove(item);
				owner.screenLayout.removeView(itemView);
				item.getScreen().markDirty();
				
				break;
			case 1:
				// -10 is the value the color pickers below treat as unset, so they start from
				// white or black.
				item.bgColor = -10;
				item.textColor = -10;
				item.leftMargin = 0;
				item.topMargin = 0;
				item.rightMargin = 0;
				item.bottomMargin = 0;
				item.leftInset = 0;
				item.topInset = 0;
				item.rightInset = 0;
				item.bottomInset = 0;
				resetItem();
				break;
			case 2:
				new MarginEditDialog(item, 0).showAtGravity(targetView, Gravity.CENTER);
				break;
			case 3:
				new MarginEditDialog(item, 1).showAtGravity(targetView, Gravity.CENTER);
				break;
			case 4:
			{
				ColorPickerDialog bgPicker = new ColorPickerDialog(context)
					.setColor(item.bgColor == -10 ? Color.WHITE : item.bgColor);
				bgPicker.listener = this;
				// The option numbers 0 and 1 match the branches in onColorChanged.
				bgPicker.showAt(targetView, 0);
				break;
			}
			case 5:
			{
				ColorPickerDialog textPicker = new ColorPickerDialog(context)
					.setColor(item.textColor == -10 ? Color.BLACK : item.textColor);
				textPicker.listener = this;
				textPicker.showAt(targetView, 1);
				break;
			}
			case 6:
				item.showTitle = !item.showTitle;
				
				// Toggling the title needs a full close, rebind and attach cycle rather than the
				// light bind(false) used elsewhere.
				item.onClose();
				item.bind(true);
				item.onAttach();
				item.getScreen().markDirty();
				break;
			case 7:
			{
				InputTextDialog inputDialog = new InputTextDialog(context)
					.setText(item.name);
				inputDialog.textListener = this;
				inputDialog.setTitle(context.getString(R.string.input_title))
					.showAtGravity(targetView, Gravity.CENTER);
				break;
			}
			case 8:
				item.openSettings();
				break;
		}
	}

	@Override
	public final void onColorChanged(int option, int color)
	{
		if(option == 0)
		{
			item.bgColor = color;
			item.bind(false);
		}
		else if(option == 1)
		{
			item.textColor = color;
			item.bind(false);
		}
		item.getScreen().markDirty();
	}

	@Override
	public final boolean onTextEntered(final String name)
	{
		item.name = name;

		item.bind(false);
		item.getScreen().markDirty();

		return true;
	}
}
