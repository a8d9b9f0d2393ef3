package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shortcut that opens an Alipay page from its link. Its default icon is the app's icon.
 */
public class Alipay extends AppShortcut {
    public String data;

    @Override
    public void onClick(View view) {
        launch(view, new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
    }
}
