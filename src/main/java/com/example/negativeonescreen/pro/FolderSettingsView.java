/*
 * Shows a popup editor for one folder's items. The items appear in a grid built over the folder's
 * own item list and can be dragged to reorder them. The popup also has an add button and a
 * settings button. Drag handling lives in GridDragCallback and item touches go to
 * FolderItemListener, and both are given this view. The column count is edited in a settings
 * dialog that is built on first use, and its changes come back through onValueChanged.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;

import com.example.xf.negativeonescreen.pro.nositem.Folder;

import java.util.ArrayList;

public final class FolderSettingsView extends PopupDialog implements DialogClickListener, ValueChangeListener {
	public FolderSettingsView(Folder folder){
		super(folder.getView(null).getContext());
		this.folder = folder;
		RecyclerView recyclerView = (RecyclerView) inflateView(R.layout.folder_item_list);
		// The grid starts with the folder's current column count, and onValueChanged later updates
		// this same manager.
		layoutManager = new GridLayoutManager(context, folder.columnCount);
		// The adapter keeps this list, so a new folder gets its list before the first add.
		if(folder.list == null){
			folder.list = new ArrayList<Object>();
		}
		adapter = new ItemListAdapter(folder.list);
		recyclerView.addOnItemTouchListener(new FolderItemListener(this, recyclerView));
		ItemTouchHelper dragAction = new ItemTouchHelper(new GridDragCallback(this));
		dragAction.attachToRecyclerView(recyclerView);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		setTitleRes(R.string.edit);
		setPositiveButton(R.string.button_settings, this);
		setNegativeButton(R.string.button_add, this);
		addContentView(recyclerView);
	}

	Folder folder;
	ItemListAdapter adapter;
	
	private GridLayoutManager layoutManager;
	private ItemListDialog itemListDialog;
	private SeekBarItem seekItem;

	@Override
	public void onButtonClick(int which, PopupDialog dialog) {
		// 2 is the "add" button
		if(which == 2){
			AddItemPanel addDialog = new AddItemPanel(folder.getView(null));
			addDialog.listener = new AddItemListener(this);
			addDialog.showAtGravity(anchorView, Gravity.CENTER);
		} else {
			// The settings dialog and its single column slider, limited to 1 through 8, are built
			// on the first settings click and reused after that.
			if(itemListDialog == null){
				itemListDialog = new ItemListDialog(context);
				itemListDialog.parentListener = this;
				seekItem = new SeekBarItem();
				seekItem.putValue(android.R.id.title, context.getString(R.string.grid_columns));
				seekItem.putObject("max_value", 8);
				seekItem.putObject("min_value", 1);
				itemListDialog.addItem(seekItem);
			}
			// The slider value is reloaded on each open, so it starts from the folder's current
			// column count.
			seekItem.putValue(R.id.seekbar, folder.columnCount);
			itemListDialog.showAtGravity(anchorView, Gravity.CENTER);
		}
	}

	@Override
	public boolean onValueChanged(int key, Object value, SettingItem setting) {
		folder.columnCount = (Integer)value;
		layoutManager.setSpanCount(folder.columnCount);
		// The folder is closed, rebound and reattached so its own view picks up the new column
		// count, and then the screen is marked dirty.
		folder.onClose();
		folder.bind(true);
		folder.onAttach();
		folder.getScreen().markDirty();
		return true;
	}
}
