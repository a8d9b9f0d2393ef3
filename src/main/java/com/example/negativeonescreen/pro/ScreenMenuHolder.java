package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one cell of the page menu: its icon and label.
 */
final class ScreenMenuHolder extends RecyclerView.ViewHolder {
    final ImageView ivIcon;
    final TextView titleView;

    ScreenMenuHolder(View view) {
        super(view);
        ivIcon = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
    }
}
