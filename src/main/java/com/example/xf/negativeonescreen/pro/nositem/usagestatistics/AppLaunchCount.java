package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import com.example.negativeonescreen.pro.TextItem;

public class AppLaunchCount extends TextItem {

    @Override
    public final void onAttach() {
        int count = getScreen().getPanelStyle().getAppLaunchCount();
        // duration caches the last shown count. The text is redrawn when the count changes, and
        // always while duration is 0, so a zero count still appears.
        if ( duration != count || duration == 0 ) {
            String s = count + getString( 2131361993 ) + "\n\n" +
                    getString( 2131361937 );
            textView.setText( createStyledText( s ));
            duration = count;
        }
    }
}
