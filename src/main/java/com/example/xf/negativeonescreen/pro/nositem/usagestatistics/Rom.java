/*
 * Shows free space on the data partition, computed as available blocks times block size, with a 50
 * MiB redraw threshold against the last value shown, kept in duration.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.os.Environment;
import android.os.StatFs;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.UsageBase;

public class Rom extends UsageBase {

	@Override
	public final void onAttach() {
		StatFs statFs = new StatFs( Environment.getDataDirectory().getPath() );
		// Both factors are long, so the product does not overflow on large partitions.
		long bytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
		if ( Math.abs( bytes - duration ) > 50 * 1024 * 1024 ) {
			String s = formatSize( bytes, getString( R.string.rom ));
			textView.setText( createStyledText( s ));
			duration = bytes;
		}
	}
}
