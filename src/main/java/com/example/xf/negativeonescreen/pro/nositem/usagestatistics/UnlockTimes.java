/*
 * Counts today's unlocks, taken as KEYGUARD_HIDDEN events since local midnight, and shows the
 * count. Every onAttach runs the count on a worker through AppExecutor, with no time throttle. If
 * the count changed, or duration is still 0, the worker stores the count in duration and posts
 * itself back. That main-thread run only draws the text.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;

import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.UsageTimeBase;

import java.util.Calendar;

public class UnlockTimes extends UsageTimeBase implements Runnable {
    
    
    @Override
    public final void onAttach() {
        AppExecutor.getInstance().execute( this );
    }
    
    
    // Counted on a worker thread, then posted back to the main thread for display.
    @Override
    public void run() {
        // On the main thread run only draws; elsewhere it queries and counts.
        if ( Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String s = duration + getString( R.string.unit_times ) + "\n\n" +
                    getString( R.string.unlock_times );
            textView.setText( createStyledText( s ));
            return;
        }
        Calendar  c = Calendar.getInstance();
        c.set( Calendar.HOUR_OF_DAY, 0 );
        c.set( Calendar.MINUTE, 0 );
        c.set( Calendar.SECOND, 0 );
        long startOfToday =  c.getTimeInMillis();
        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) textView.getContext().getSystemService( Context.USAGE_STATS_SERVICE );
        UsageEvents events = manager.queryEvents( startOfToday, now );
        UsageEvents.Event event = new UsageEvents.Event();
        int count = 0;
        // Events are bounded only by the queryEvents window, with no extra timestamp check.
        while ( events.getNextEvent( event )) {
            if ( event.getEventType() == UsageEvents.Event.KEYGUARD_HIDDEN ) {
                ++count;
            }
        }
        // An unchanged non-zero count posts nothing and leaves the text as it is. A count of 0
        // with duration 0 is still posted, so the zero gets drawn.
        if ( count != duration || duration == 0 ) {
            duration = count;
            AppExecutor.getInstance().post( this );
        }
    }
    
}
