/*
 * Adds a screen tile that shows the icon of the com.tencent.mm package. When tapped, it starts
 * that package's LauncherUI activity with the scan-shortcut extra set to true, through the
 * inherited launch helper.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.IconLoader;

/**
 * Shortcut that opens the WeChat scanner through the extra WeChat's own scan shortcut uses.
 */
public class WechatScan extends CubeData {

    @Override
    public final void setIcon(ImageView imageView) {
        IconLoader.getInstance().loadIcon(imageView, "com.tencent.mm");
    }

    @Override
    public void onClick(View view) {
        // CLEAR_TOP removes the activities above an already running LauncherUI in its task, so
        // that instance receives the scan extra.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"))
                .putExtra("LauncherUI.From.Scaner.Shortcut", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch(view, intent);
    }
}
