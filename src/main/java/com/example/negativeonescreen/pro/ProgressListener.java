package com.example.negativeonescreen.pro;

/**
 * Receives a ProgressView's value while it is dragged, and the end of the drag.
 */
public interface ProgressListener {
    void onProgressChanged(int progress);

    void onDragFinished();
}
