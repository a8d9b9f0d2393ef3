/*
 * Shows articles from an RSS feed in a RecyclerView and opens an article link when it is tapped.
 * On attach, a RssFeedLoader for the "rss_url" preference runs on the app executor if the last
 * successful load is over an hour old. It reports back through onLoaded. The adapter's items and
 * text color are set from here and followed by a full refresh.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.Article;
import com.example.negativeonescreen.pro.ArticleAdapter;
import com.example.negativeonescreen.pro.PrefsManager;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.RssFeedLoader;
import com.example.negativeonescreen.pro.RssListener;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

import java.util.List;

public class RSSReader extends ScreenItem implements View.OnClickListener, RssListener {

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    @Override
    public final void onAttach() {
        // 3600 * 1000 is 3,600,000 ms, one hour, which fits in an int. lastUpdateTime starts at 0,
        // so the first attach always loads.
        if (System.currentTimeMillis() - lastUpdateTime > 3600 * 1000) {
            RssFeedLoader rssFeedLoader = new RssFeedLoader();
            rssFeedLoader.listener = this;
            rssFeedLoader.url = PrefsManager.getPrefs().getString("rss_url", "https://www.ithome.com/rss/");
            AppExecutor.getInstance().execute(rssFeedLoader);
        }
    }

    @Override
    public final void applyColors(int colorPrimary, int colorReverse) {
        articleAdapter.textColor = colorReverse;
        articleAdapter.notifyDataSetChanged();
    }

    private long lastUpdateTime;

    private ArticleAdapter articleAdapter;

    @Override
    public final View createContentView(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rss, parent, false);
        RecyclerView listView = layout.findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        articleAdapter = new ArticleAdapter(this);
        listView.setAdapter(articleAdapter);
        return layout;
    }

    @Override
    public final void onLoaded(String error, List<Article> feedList) {
        // Errors are ignored. The previous articles stay shown, and because the timestamp is not
        // updated the next attach retries.
        if (error == null) {
            lastUpdateTime = System.currentTimeMillis();
            articleAdapter.items = feedList;
            articleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The tapped view's tag holds the article link as a string.
            Uri builtUri = Uri.parse((String) view.getTag());
            // Sends an immutable PendingIntent for ACTION_VIEW at once. NEW_TASK is set because
            // the caller's context is not an activity stack the link can join.
            PendingIntent.getActivity(view.getContext(), 0, new Intent(Intent.ACTION_VIEW, builtUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
            getScreen().getPanelStyle().closeScreenLayout();
        } catch (Exception e) {
            ToastManager.getInstance().showMedium(e.getMessage());
        }
    }
}
