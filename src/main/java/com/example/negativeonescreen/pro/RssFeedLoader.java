/*
 * Downloads an RSS feed from url and parses it with RssFeedHandler, which writes the parsed
 * articles and its parser state into this object's package-level fields. After parsing, the loader
 * posts itself through AppExecutor. When it runs on the main looper's thread, it hands the error
 * and articles to the listener.
 */
package com.example.negativeonescreen.pro;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

public final class RssFeedLoader implements Runnable {
    public String url;
    public RssListener listener;
    List<Article> articles;
    private final int TYPE_NONE;
    private final int TYPE_ITEM;
    private final int TYPE_TITLE;
    private final int TYPE_LINK;
    private final int TYPE_PUB_DATE;
    private String error;
    int type;

    public RssFeedLoader() {
        this.TYPE_NONE = 0;
        this.TYPE_ITEM = 1;
        this.TYPE_TITLE = 2;
        this.TYPE_LINK = 3;
        this.TYPE_PUB_DATE = 4;
        this.type = this.TYPE_NONE;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Loads in the background, then runs again on the main thread to deliver the result
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.listener != null) {
                this.listener.onLoaded(this.error, this.articles);
                return;
            }
            return;
        }
        // Both are reset on each load so a reused loader never reports an old error. A new list is
        // made each time so the list already given to the listener is not added to.
        this.error = null;
        this.articles = new ArrayList<>();
        try (InputStream stream = new URL(this.url).openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(stream, new RssFeedHandler(this));
        } catch (Exception e) {
            // Articles parsed before the failure stay in the list and are delivered together with
            // the message, which may itself be null.
            this.error = e.getMessage();
        }
        AppExecutor.getInstance().post(this);
    }
}
