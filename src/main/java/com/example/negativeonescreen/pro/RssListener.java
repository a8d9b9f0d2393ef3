package com.example.negativeonescreen.pro;

import java.util.List;

/**
 * Receives a loaded feed on the main thread; error is null when the whole feed was read.
 */
public interface RssListener {
    void onLoaded(String error, List<Article> articles);
}
