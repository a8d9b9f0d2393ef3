package com.example.negativeonescreen.pro;

import java.util.List;

/**
 * Receives the pages that ConfigLoader read, on the main thread.
 */
public interface ScreenController {
    void onConfigLoaded(List<Object> pages);
}
