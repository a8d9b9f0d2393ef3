/*
 * Shows the panel's app launch count as styled text made of a number line and a label. The
 * inherited duration field holds the last count shown.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TextItem;

public class AppLaunchCount extends TextItem {

    @Override
    public final void onAttach() {
        int count = getScreen().getPanelStyle().getAppLaunchCount();
        // The zero check forces a redraw while duration is 0, so a count of 0 still gets drawn
        // even though it equals duration.
        if ( duration != count || duration == 0 ) {
            String s = count + getString( R.string.unit_times ) + "\n\n" +
                    getString( R.string.app_launch_count );
            textView.setText( createStyledText( s ));
            duration = count;
        }
    }
}
