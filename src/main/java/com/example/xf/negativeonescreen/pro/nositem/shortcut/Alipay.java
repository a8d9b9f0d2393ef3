package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.IconLoader;

/**
 * Shortcut that opens an Alipay page from its link. Its default icon is the app's icon.
 */
public class Alipay extends CubeData {
    public String data;
    public String packageName;

    @Override
    public final void setIcon(ImageView imageView) {
        IconLoader.getInstance().loadIcon(imageView, packageName);
    }

    @Override
    public void onClick(View view) {
        launch(view, new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
    }
}
