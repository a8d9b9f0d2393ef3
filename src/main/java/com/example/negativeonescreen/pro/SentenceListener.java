package com.example.negativeonescreen.pro;

/**
 * Receives a fetched text on the main thread: error is null on success, otherwise result is null.
 */
public interface SentenceListener {
    void onResult(String error, String result);
}
