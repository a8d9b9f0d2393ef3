package com.example.negativeonescreen.pro;

/**
 * One keyguard event of the screen-time sum: the start or the end of a span, at a time in
 * milliseconds.
 */
public class TimeEvent {
    public boolean isStart;
    public long time;

    public TimeEvent(boolean isStart, long time) {
        this.isStart = isStart;
        this.time = time;
    }
}
