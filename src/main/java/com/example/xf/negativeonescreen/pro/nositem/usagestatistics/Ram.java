/*
 * Shows available memory from ActivityManager and redraws only when it moves more than 50 MiB from
 * the value last shown, which is stored in duration.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.app.ActivityManager;
import android.content.Context;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.UsageBase;

public class Ram extends UsageBase {

	@Override
	public final void onAttach() {
		ActivityManager manager = (ActivityManager) textView.getContext().getSystemService( Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo( memoryInfo );
		// The threshold is 52,428,800 bytes. For example, with 1,900 MiB shown, a reading of 1,920
		// MiB keeps the old text and a reading of 1,960 MiB redraws it.
		if ( Math.abs( memoryInfo.availMem - duration ) > 50 * 1024 * 1024 ) {
			String s = formatSize( memoryInfo.availMem, getString( R.string.ram ));
			textView.setText( createStyledText( s ));
			duration = memoryInfo.availMem;
		}
	}
}
