package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the RSS list: an article's title and date in textColor. Each row is tagged with the
 * article's link and reports taps to the listener.
 */
public final class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final View.OnClickListener listener;
    public List<Article> items;
    public int textColor = 0xFF000000;

    public ArticleAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) DisplayUtils.dpToPx(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(14);
        row.addView(title);
        TextView date = new TextView(context);
        date.setTextSize(11);
        date.setAlpha(0.6f);
        row.addView(date);
        row.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Article article = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setTag(article.link);
        TextView title = (TextView) row.getChildAt(0);
        title.setText(article.title);
        title.setTextColor(textColor);
        TextView date = (TextView) row.getChildAt(1);
        date.setText(article.pubDate);
        date.setTextColor(textColor);
    }
}
