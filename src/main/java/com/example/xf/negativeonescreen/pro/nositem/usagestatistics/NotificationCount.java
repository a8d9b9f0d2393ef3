/*
 * Shows the panel's notification count, keeping the last value in the inherited duration field and
 * redrawing when the count changes or duration is still 0.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TextItem;

public class NotificationCount extends TextItem {

	@Override
	public final void onAttach() {
		int count = getScreen().getPanelStyle().getNotificationCount();
		// The zero check lets a count of 0 draw even though it matches a duration of 0.
		if ( duration != count || duration == 0 ) {
			String s = count + getString( R.string.unit_count ) + "\n\n" +
					getString( R.string.notification_count );
			textView.setText( createStyledText( s ));
			duration = count;
		}
	}
}
