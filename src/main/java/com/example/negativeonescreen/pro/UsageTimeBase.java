package com.example.negativeonescreen.pro;

/**
 * Base of the usage cards that show a time span or a count of today's events.
 */
public abstract class UsageTimeBase extends TextItem {

    // Hours and minutes, e.g. "5h 12min\n\nlabel"
    protected final String formatDuration(long millis, String label) {
        long minutes = millis / 60000;
        return textView.getContext().getString(R.string.e_duration_format, minutes / 60, minutes % 60)
                + "\n\n" + label;
    }
}
