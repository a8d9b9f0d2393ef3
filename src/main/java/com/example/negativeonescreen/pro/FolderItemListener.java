package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on the folder editor's grid: a tap on a cell opens that item's menu (remove, edit), the
 * same menu a drag start shows.
 */
final class FolderItemListener extends RecyclerView.SimpleOnItemTouchListener {
    final FolderSettingsView owner;
    private final GestureDetector detector;

    FolderItemListener(FolderSettingsView owner, RecyclerView recyclerView) {
        this.owner = owner;
        this.detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (!detector.onTouchEvent(event)) {
            return false;
        }
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        ScreenItem item = (ScreenItem) owner.folder.list.get(position);
        String[] menu = new String[]{owner.context.getString(R.string.delete), owner.context.getString(R.string.edit)};
        new ListDialog(owner.context, ListDialog.MODE_CHOICE).setItems(null, menu, new ItemActionListener(owner, item))
                .setRootBackgroundColor(0).showPositioned(child, Gravity.CENTER);
        return true;
    }
}
