package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import com.example.negativeonescreen.pro.TextItem;

public class NotificationCount extends TextItem {

	@Override
	public final void onAttach() {
		int count = getScreen().getPanelStyle().getNotificationCount();
		// Redraws when the count changes, and always while duration is 0, so zero is drawn too.
		if ( duration != count || duration == 0 ) {
			String s = count + getString( 2131361992 ) + "\n\n" +
					getString( 2131361933 );
			textView.setText( createStyledText( s ));
			duration = count;
		}
	}
}
