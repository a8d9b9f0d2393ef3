package com.example.negativeonescreen.pro;

import android.text.format.Formatter;

/**
 * Base of the usage cards that show a size in bytes.
 */
public abstract class UsageBase extends TextItem {

    // "3.82 GB\n\nlabel"
    protected final String formatSize(long bytes, String label) {
        return Formatter.formatFileSize(textView.getContext(), bytes) + "\n\n" + label;
    }
}
