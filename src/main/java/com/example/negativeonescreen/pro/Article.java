package com.example.negativeonescreen.pro;

/**
 * One item of an RSS feed.
 */
public final class Article {
    public String title;
    public String link;
    public String pubDate;
}
