/*
 * Shows mobile data received plus sent since boot, from TrafficStats, and redraws when the total
 * has grown more than 1 MiB past the value in duration or when duration is 0.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.net.TrafficStats;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.UsageBase;

public class TrafficUsed extends UsageBase {

    @Override
    public final void onAttach() {
        long total =  TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
        // Only growth counts: a total that has not risen more than 1,048,576 bytes above duration
        // keeps the old text.
        if ( total - duration > 1048576 || duration == 0 ) { //1M
            String s = formatSize( total, getString( R.string.traffic_used ));
            textView.setText( createStyledText( s ));
            duration = total;
        }
    }

}
