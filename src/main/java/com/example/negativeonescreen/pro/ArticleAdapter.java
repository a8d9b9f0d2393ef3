package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the RSS list: an article's title and date in textColor. Each row is tagged with the
 * article's link and reports taps to the listener.
 */
public final class ArticleAdapter extends ListAdapter<Article> {
    private final View.OnClickListener listener;
    public int textColor = 0xFF000000;

    public ArticleAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) DisplayUtils.dpToPx(8);
        LinearLayout row = column(context, Gravity.START | Gravity.TOP, listener);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        TextView title = new TextView(context);
        title.setTextSize(14);
        row.addView(title);
        TextView date = new TextView(context);
        date.setTextSize(11);
        date.setAlpha(0.6f);
        row.addView(date);
        return holder(row);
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
