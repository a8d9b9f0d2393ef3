package com.example.negativeonescreen.pro;

/**
 * Receives a text result, such as the "ic/<package>/<drawable>" picked in an IconPackDialog.
 */
public interface TextResultListener {
    void onResult(String result);
}
