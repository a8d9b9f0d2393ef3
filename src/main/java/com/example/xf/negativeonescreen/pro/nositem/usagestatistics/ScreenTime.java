/*
 * Totals today's screen-on time from keyguard events in UsageStatsManager and shows it formatted.
 * onAttach starts run on a worker through AppExecutor, at most once a minute. That run collects
 * unlock and lock times since local midnight, sorts them with compare, sums the spans into
 * duration and posts itself back. The second run, on the main thread, only draws duration, so
 * duration and lastUpdateTime are shared by both threads.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TimeEvent;
import com.example.negativeonescreen.pro.UsageTimeBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenTime extends UsageTimeBase implements Runnable, Comparator {
    /**
     * Uptime-clock time of the last finished computation; it starts at 0, so the first attach
     * computes once uptime passes a minute.
     */
    private long lastUpdateTime;
    
    
    @Override
    public final void onAttach() {
        // Any attach within 60 seconds of the last computation leaves the shown text unchanged.
        if ( SystemClock.uptimeMillis() - lastUpdateTime > 60000L ) {
            AppExecutor.getInstance().execute( this );
        }
    }
    
    
    @Override
    public int compare( Object o1, Object o2 ) {
        TimeEvent e1 = (TimeEvent) o1;
        TimeEvent e2 = (TimeEvent) o2;
        // Sorts ascending by timestamp, so each end follows the start it closes.
        if ( e1.time < e2.time ) {
            return -1;
        } else if ( e1.time > e2.time ) {
            return 1;
        } else {
            return 0;
        }
    }
    
    
    // Computed on a worker thread, then posted back to the main thread for display.
    @Override
    public void run() {
        // run has two roles: on the main thread it only draws duration; on any other thread it
        // does the query.
        if ( Thread.currentThread() == Looper.getMainLooper().getThread()) {
            textView.setText( createStyledText( formatDuration( duration, getString( R.string.screen_time ))));
            return;
        }
        Calendar  c = Calendar.getInstance();
        // Moves the calendar back to local midnight of today.
        c.set( Calendar.HOUR_OF_DAY, 0 );
        c.set( Calendar.MINUTE, 0 );
        c.set( Calendar.SECOND, 0 );
        long startOfToday =  c.getTimeInMillis();
        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) textView.getContext().getSystemService( Context.USAGE_STATS_SERVICE );
        UsageEvents  events = manager.queryEvents( startOfToday, now );
        UsageEvents.Event event = new UsageEvents.Event();
        List<TimeEvent> timelineEvents = new ArrayList< TimeEvent >();
        while ( events.getNextEvent( event )) {
            // Only events inside today's window count; any other event is skipped.
            if ( event.getTimeStamp() >= startOfToday && event.getTimeStamp() <= now ) {
                TimeEvent e = null;
                // KEYGUARD_HIDDEN (unlock) marks a start and KEYGUARD_SHOWN (lock) marks an end.
                if ( event.getEventType() == UsageEvents.Event.KEYGUARD_HIDDEN ) {
                    e = new TimeEvent( true, event.getTimeStamp());
                } else if ( event.getEventType() == UsageEvents.Event.KEYGUARD_SHOWN ) {
                    e = new TimeEvent( false, event.getTimeStamp());
                }
                if ( e != null )
                    timelineEvents.add( e );
            }
        }
        
        Collections.sort( timelineEvents, ScreenTime.this );
        // Reset before summing, so each computation replaces the total rather than adding to the
        // last one.
        duration = 0;
        // Defaults to midnight for the case where the first event is an end.
        long  screenOnStartTime = startOfToday;
        // Each end adds the time since the last start. For example, hidden at 10:00 and shown at
        // 10:30 adds 30 minutes. An end that comes first counts from midnight, so a lock at 08:00
        // adds 8 hours. A start with no later end adds nothing.
        for ( int i = 0; i < timelineEvents.size(); ++i ) {
            TimeEvent e = timelineEvents.get( i );
            if ( i == 0 && !e.isStart ) {
                duration += e.time - startOfToday;
            } else if ( e.isStart ) {
                screenOnStartTime = e.time;
            } else {
                duration += e.time - screenOnStartTime;
            }
        }
        // Stamped only after the query finishes, so the one-minute throttle counts from the end of
        // the computation.
        lastUpdateTime = SystemClock.uptimeMillis();
        // Re-enters run through AppExecutor.post, and that second entry takes the drawing branch.
        AppExecutor.getInstance().post( this );
    }
    
}
