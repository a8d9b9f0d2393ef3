/*
 * Adapter that shows a list of screen items, each wrapped in a centered container view. Binding
 * reuses a container and swaps in the item's own view only when it differs, requesting a new
 * layout then.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ItemListAdapter extends RecyclerAdapter
{
	private List<Object> items;

	public ItemListAdapter(List<Object> items)
	{
		this.items = items;
	}

	@Override
	public final int getItemCount()
	{
		// A null list is shown as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		ViewHolder viewHolder = new ItemHolder(this, new CenteredContentView(viewGroup.getContext()));
		viewHolder.itemView.setBackgroundColor(0x22000000);
		return viewHolder;
	}

	@Override
	public final void onBindViewHolder(ViewHolder viewHolder, int itemPosition)
	{
		CenteredContentView contentHolder = (CenteredContentView) viewHolder.itemView;
		ScreenItem screenItem = (ScreenItem) items.get(itemPosition);

		View itemView = screenItem.getView(null);
		// Skipping an unchanged view avoids a needless layout pass on rebinds.
		if(contentHolder.content != itemView)
		{
			contentHolder.content = itemView;
			contentHolder.requestLayout();
		}

	}
}
