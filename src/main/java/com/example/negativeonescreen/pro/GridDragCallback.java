/*
 * Drives drag-to-reorder in the folder editor grid and offers a delete or edit menu when a drag
 * begins. onMove moves the item within the folder's list and tells the adapter. The menu shown at
 * drag start is dismissed once the finger travels more than 20 pixels. When the drag ends, the
 * folder's own grid is rebuilt from the list only if at least one move happened, which onMove
 * signals by clearing the dialog field.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;

import java.util.List;

final class GridDragCallback extends ItemTouchHelper.Callback { final FolderSettingsView folderSettings;

	GridDragCallback(FolderSettingsView folderSettings) {
		this.folderSettings = folderSettings;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
		// drag in all four directions, no swipe
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
		int from = viewHolder.getAdapterPosition();
		int to = target.getAdapterPosition();
		// Removing first and then inserting at the target shifts the items in between, which
		// matches notifyItemMoved; for example, moving from 1 to 3 in [A,B,C,D] gives [A,C,D,B].
		folderSettings.folder.list.add(to, folderSettings.folder.list.remove(from));
		folderSettings.adapter.notifyItemMoved(from, to);
		// Clearing the dialog here records that the order changed, so the idle branch below
		// rebuilds the folder grid.
		dialog = null;
		return true;
	}

	@Override
	public void onSwiped(ViewHolder viewHolder, int direction) {
	}

	private PopupDialog dialog;

	@Override
	public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
		// dragging started
		if(viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG){
			// Предлагаем удаление
			ScreenItem item = (ScreenItem) folderSettings.folder.list.get(viewHolder.getAdapterPosition());
			String[] menu = new String[] { folderSettings.context.getString(R.string.delete), folderSettings.context.getString(R.string.edit) };
			dialog = new ListDialog(folderSettings.context, ListDialog.MODE_CHOICE).setItems(null, menu, new ItemActionListener(folderSettings, item)).setRootBackgroundColor(0);
			dialog.showPositioned(viewHolder.itemView, Gravity.CENTER);
		}
		// idle
		if(actionState == ItemTouchHelper.ACTION_STATE_IDLE){
			//Возвращаем всё обратно или сейвим
			if(dialog == null) {
				List<Object> list = folderSettings.folder.list;
				ItemGridLayout gl = folderSettings.folder.gridLayout;
				// Every view is re-added in list order so the folder's grid matches the new order.
				gl.removeAllViews();
				for (int i = 0; i < list.size(); ++i) {
					gl.addView(((ScreenItem)list.get(i)).getView(gl));
				}
				folderSettings.folder.getScreen().markDirty();
			}
			dialog = null;
		}
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder,
							 float dX, float dY, int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		// The menu stays up through small jitters and goes away once the drag moves more than 20
		// pixels on either axis.
		if(dialog != null && (Math.abs(dX) > 20 || Math.abs(dY) > 20))
			dialog.dismiss();
	}
}
