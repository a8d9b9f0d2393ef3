package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fixed 22-cell grid whose positions are the keys AddItemPanel.onClick switches on. Moving a case
 * here needs the same move there.
 */
final class ItemAdapter extends RecyclerAdapter {

    final AddItemPanel panel;

    ItemAdapter(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(2131230740, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView label;
        int labelId;
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Read back in AddItemPanel.onClick to choose the action.
        viewHolder.itemView.setTag(position);
        // Reset on every bind because holders are recycled. A holder dimmed at position 11 or
        // above would otherwise stay dimmed when reused for 0–10.
        viewHolder.itemView.setAlpha(1);
        switch (position) {
            case 0:
                viewHolder.ivIcon.setImageResource(2131034120);
                label = viewHolder.label;
                labelId = 2131361806;
                break;
            case 1:
                viewHolder.ivIcon.setImageResource(2131034113);
                label = viewHolder.label;
                labelId = 2131361796;
                break;
            case 2:
                viewHolder.ivIcon.setImageResource(2131034149);
                label = viewHolder.label;
                labelId = 2131361968;
                break;
            case 3:
                viewHolder.ivIcon.setImageResource(2131034218);
                label = viewHolder.label;
                labelId = 2131362006;
                break;
            case 4:
                viewHolder.ivIcon.setImageResource(2131034131);
                label = viewHolder.label;
                labelId = 2131361857;
                break;
            case 5:
                viewHolder.ivIcon.setImageResource(2131034146);
                label = viewHolder.label;
                labelId = 2131361877;
                break;
            case 6:
                viewHolder.ivIcon.setImageResource(2131034197);
                label = viewHolder.label;
                labelId = 2131361967;
                break;
            case 7:
                viewHolder.ivIcon.setImageResource(2131034157);
                label = viewHolder.label;
                labelId = 2131361902;
                break;
            case 8:
                viewHolder.ivIcon.setImageResource(2131034132);
                label = viewHolder.label;
                labelId = 2131361813;
                break;
            case 9:
                viewHolder.ivIcon.setImageResource(2131034147);
                label = viewHolder.label;
                labelId = 2131361883;
                break;
            case 10:
                viewHolder.ivIcon.setImageResource(2131034204);
                label = viewHolder.label;
                labelId = 2131361793;
                break;
            default:
                // Locked cells are drawn at 30% opacity but stay clickable. onClick shows the
                // message for them.
                if (!panel.trusted) {
                    viewHolder.itemView.setAlpha(0.3f);
                }
                switch (position) {
                    case 11:
                        viewHolder.ivIcon.setImageResource(2131034208);
                        label = viewHolder.label;
                        labelId = 2131361979;
                        break;
                    case 12:
                        viewHolder.ivIcon.setImageResource(2131034182);
                        label = viewHolder.label;
                        labelId = 2131361935;
                        break;
                    case 13:
                        viewHolder.ivIcon.setImageResource(2131034168);
                        label = viewHolder.label;
                        labelId = 2131361931;
                        break;
                    case 14:
                        viewHolder.ivIcon.setImageResource(2131034158);
                        label = viewHolder.label;
                        labelId = 2131361903;
                        break;
                    case 15:
                        viewHolder.ivIcon.setImageResource(2131034121);
                        label = viewHolder.label;
                        labelId = 2131361807;
                        break;
                    case 16:
                        viewHolder.ivIcon.setImageResource(2131034127);
                        label = viewHolder.label;
                        labelId = 2131361823;
                        break;
                    case 17:
                        viewHolder.ivIcon.setImageResource(2131034216);
                        label = viewHolder.label;
                        labelId = 2131362004;
                        break;
                    case 18:
                        viewHolder.ivIcon.setImageResource(2131034128);
                        label = viewHolder.label;
                        labelId = 2131361833;
                        break;
                    case 19:
                        viewHolder.ivIcon.setImageResource(2131034189);
                        label = viewHolder.label;
                        labelId = 2131361955;
                        break;
                    case 20:
                        viewHolder.ivIcon.setImageResource(2131034169);
                        label = viewHolder.label;
                        labelId = 2131361932;
                        break;
                    case 21:
                        viewHolder.ivIcon.setImageResource(2131034212);
                        label = viewHolder.label;
                        labelId = 2131362000;
                        break;
                    default:
                        // Never reached while the count is 22. Returning here also keeps label and
                        // labelId assigned at setText.
                        return;
                }
        }
        label.setText(labelId);
    }

    @Override
    public int getItemCount() {
        // Must equal the highest position handled in onBindViewHolder and onClick plus one.
        return 22;
    }
}
