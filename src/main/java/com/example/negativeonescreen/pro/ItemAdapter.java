/*
 * Supplies the 22 cells of the add-item grid. For each position it sets an icon and a label, and
 * stores the position as the cell's tag so AddItemPanel.onClick can pick the action. Positions 0
 * to 10 always show at full opacity, while 11 to 21 are dimmed when the panel's trusted flag is
 * false. The numbering here, the switch in onClick and getItemCount must stay in step.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

final class ItemAdapter extends RecyclerAdapter {

    /**
     * The panel supplies the trusted flag and, through ItemViewHolder, serves as the click
     * listener for every cell.
     */
    final AddItemPanel panel;

    ItemAdapter(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ItemViewHolder looks up iconIv and labelTv and registers the panel as click listener.
        // attachToRoot is false because RecyclerView attaches the cell itself.
        return new ItemViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.add_item_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int labelId;
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The tag is set on every bind because holders are reused for other positions. onClick
        // reads it back as an autoboxed Integer.
        viewHolder.itemView.setTag(position);
        // Alpha is reset on every bind. Otherwise a holder dimmed at position 15 and recycled for
        // position 3 would keep 0.3.
        viewHolder.itemView.setAlpha(1);
        switch (position) {
            case 0:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_apps);
                labelId = R.string.item_apps;
                break;
            case 1:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_app_shortcut);
                labelId = R.string.item_app_shortcut;
                break;
            case 2:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_system_shortcut);
                labelId = R.string.item_system_shortcut;
                break;
            case 3:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_website);
                labelId = R.string.item_website;
                break;
            case 4:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_contact);
                labelId = R.string.item_contact;
                break;
            case 5:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_file);
                labelId = R.string.item_file;
                break;
            case 6:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_shell);
                labelId = R.string.item_shell;
                break;
            case 7:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_image);
                labelId = R.string.item_image;
                break;
            case 8:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_widget);
                labelId = R.string.item_widget;
                break;
            case 9:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_folder);
                labelId = R.string.item_folder;
                break;
            case 10:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_item_action_bar);
                labelId = R.string.item_action_bar;
                break;
            default:
                // Locked cells are only dimmed here; their clicks still reach onClick, which
                // rejects them there.
                if (!panel.trusted) {
                    viewHolder.itemView.setAlpha(0.3f);
                }
                switch (position) {
                    case 11:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_text);
                        labelId = R.string.item_text;
                        break;
                    case 12:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_one_sentence);
                        labelId = R.string.item_one_sentence;
                        break;
                    case 13:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_note);
                        labelId = R.string.item_note;
                        break;
                    case 14:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_image_cube);
                        labelId = R.string.item_image_cube;
                        break;
                    case 15:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_app_drawer);
                        labelId = R.string.item_app_drawer;
                        break;
                    case 16:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_battery);
                        labelId = R.string.item_battery;
                        break;
                    case 17:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_volume);
                        labelId = R.string.item_volume;
                        break;
                    case 18:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_brightness);
                        labelId = R.string.item_brightness;
                        break;
                    case 19:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_recent_apps);
                        labelId = R.string.item_recent_apps;
                        break;
                    case 20:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_toggles);
                        labelId = R.string.item_toggles;
                        break;
                    case 21:
                        viewHolder.ivIcon.setImageResource(R.drawable.ic_item_usage_stats);
                        labelId = R.string.item_usage_stats;
                        break;
                    default:
                        // Never reached while the count is 22. Returning here also keeps labelId
                        // assigned at setText.
                        return;
                }
        }
        // setText with an int resolves the string resource chosen in the switch.
        viewHolder.label.setText(labelId);
    }

    @Override
    public int getItemCount() {
        // Must equal the highest position handled in onBindViewHolder and onClick plus one.
        return 22;
    }
}
