package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder extends ViewHolder {

    final ItemAdapter adapter;

    ImageView ivIcon;

    TextView label;

    public ItemViewHolder(ItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ivIcon = (ImageView) view.findViewById(R.id.iconIv);
        label = (TextView) view.findViewById(R.id.labelTv);
        // Every cell shares the panel as click listener. The panel tells cells apart by the tag
        // set in onBindViewHolder.
        view.setOnClickListener(adapter.panel);
    }
}
