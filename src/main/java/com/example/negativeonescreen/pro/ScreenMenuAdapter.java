/*
 * Fills the nine rows of ScreenMenuDialog's menu, each inflated from one layout with the dialog as
 * its click listener. Every row is tagged with its position, and that tag is how the shared
 * listener tells rows apart. Rows are dimmed to 0.3 alpha when there is no current screen. Rows 3,
 * 6, 7 and 8 also dim while the dialog is locked, and the move rows 6 and 8 dim when
 * dialog.isInvalidIndex is true for the neighbouring index. Dimming only changes alpha.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

final class ScreenMenuAdapter extends RecyclerAdapter {
    final ScreenMenuDialog dialog;

    ScreenMenuAdapter(ScreenMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getItemCount() {
        // A fixed count that covers positions 0 to 8 in onBindViewHolder.
        return 9;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ScreenMenuHolder menuHolder = new ScreenMenuHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_item, viewGroup, false));
        // All rows share the dialog as listener; the tag set in onBindViewHolder identifies the
        // row.
        menuHolder.itemView.setOnClickListener(dialog);
        return menuHolder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        ScreenMenuHolder menuHolder = (ScreenMenuHolder) viewHolder;
        View view = menuHolder.itemView;
        int direction = 0;
        view.setTag(position);
        // Alpha is reset on every bind because holders are recycled; a row dimmed earlier would
        // otherwise stay dimmed in its new position.
        view.setAlpha(dialog.currentScreen == null ? 0.3f : 1.0f);
        switch (position) {
            case 0:
                menuHolder.ivIcon.setImageResource(R.drawable.ic_format_list_bulleted_black_24dp);
                menuHolder.titleView.setText(R.string.add_app);
                return;
            case 1:
                menuHolder.ivIcon.setImageResource(R.drawable.ic_add_black_24dp);
                menuHolder.titleView.setText(R.string.add_recent_task);
                return;
            case 2:
                menuHolder.ivIcon.setImageResource(R.drawable.ic_call_black_24dp);
                menuHolder.titleView.setText(R.string.add_phone);
                return;
            case 4:
                menuHolder.ivIcon.setImageResource(R.drawable.ic_library_add_black_24dp);
                menuHolder.titleView.setText(R.string.add_widget);
                return;
            case 5:
                menuHolder.ivIcon.setImageResource(R.drawable.ic_edit_black_24dp);
                menuHolder.titleView.setText(R.string.add_note);
                return;
            default:
                // This branch handles positions 3, 6, 7 and 8, which also depend on the dialog
                // being unlocked.
                if (!dialog.unlocked) {
                    view.setAlpha(0.3f);
                }
                switch (position) {
                    case 3:
                        menuHolder.ivIcon.setImageResource(R.drawable.ic_control_point_black_24dp);
                        menuHolder.titleView.setText(R.string.add_screen);
                        return;
                    case 6:
                        // The direction flips when settings.rightToLeft is set. The neighbour index
                        // is the current page's child index plus direction, the page that
                        // ScreenMenuDialog swaps with.
                        direction = dialog.owner.settings.rightToLeft ? 1 : -1;
                        // For example, on page 1 with rightToLeft false, direction is -1 and the
                        // index checked is 1 - 1 - 1 = -1, before the first child.
                        if (dialog.isInvalidIndex(dialog.screenContainer.getCurrentPage() - 1 + direction)) {
                            view.setAlpha(0.3f);
                        }
                        menuHolder.ivIcon.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
                        menuHolder.titleView.setText(R.string.move_left);
                        return;
                    case 7:
                        menuHolder.ivIcon.setImageResource(R.drawable.ic_add_black_24dp);
                        menuHolder.titleView.setText(R.string.insert);
                        return;
                    case 8:
                        // This mirrors position 6 with the sign swapped. An index out of range
                        // dims the row.
                        direction = dialog.owner.settings.rightToLeft ? -1 : 1;
                        // For example, on page 2 with rightToLeft false, the index checked is 2 -
                        // 1 + 1 = 2.
                        if (dialog.isInvalidIndex(dialog.screenContainer.getCurrentPage() - 1 + direction)) {
                            view.setAlpha(0.3f);
                        }
                        menuHolder.ivIcon.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                        menuHolder.titleView.setText(R.string.move_right);
                        return;
                    default:
                        return;
                }
        }
    }
}
