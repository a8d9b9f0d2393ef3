/*
 * Shows the time since boot and refreshes at most once a minute. Here duration stores the
 * uptime-clock reading taken at the last redraw, not a length of time.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.os.SystemClock;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.UsageTimeBase;

public class BootTime extends UsageTimeBase {
    
    
    @Override
    public final void onAttach() {
        long now = SystemClock.uptimeMillis();
        if ( now - duration > 60000L ) {
            // elapsedRealtime counts deep sleep, unlike the uptime clock used for the throttle.
            long bootTime = SystemClock.elapsedRealtime();
            String bootTimeString = formatDuration( bootTime, getString( R.string.boot_time ));
            textView.setText( createStyledText( bootTimeString ));
            duration = SystemClock.uptimeMillis();
        }
    }
    
}
