package com.example.negativeonescreen.pro;

/**
 * Told by a PanningImageView when its pan has run to the end.
 */
public interface Closable {
    void close();
}
