package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Base for the list screens of the app scenarios: a white window with a title header, a list that
 * shows a progress bar until hideLoading and an empty view while it has no rows, and an add button
 * (R.id.fab) that goes to onClick. Swiping a row away calls onItemRemoved.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    private TextView headerView;
    private ProgressBar progressBar;
    private View emptyView;
    RecyclerView recyclerView;

    /**
     * The row at position was swiped away; the subclass removes it from its data and adapter.
     */
    public abstract void onItemRemoved(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        getWindow().setStatusBarColor(Color.WHITE);

        setContentView(R.layout.f_activity_list);
        headerView = (TextView) findViewById(R.id.f_header);
        headerView.setText(getTitle());
        progressBar = (ProgressBar) findViewById(R.id.app_progressBar);
        emptyView = findViewById(R.id.f_empty_view);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                onItemRemoved(holder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);

        // A white circle, so the add icon stands out above the list with its shadow.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        View fab = findViewById(R.id.fab);
        fab.setBackground(circle);
        fab.setOnClickListener(this);
    }

    protected final void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * True when the list has rows; otherwise the empty view is shown.
     */
    protected final void setEmptyState(boolean hasItems) {
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // headerView is still null while super.onCreate runs, before it is found.
        if (headerView != null) headerView.setText(title);
    }
}
