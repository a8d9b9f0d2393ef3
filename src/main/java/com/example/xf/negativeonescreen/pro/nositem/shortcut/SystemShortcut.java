/*
 * Shortcut stored as an intent URI string in data. setIcon and onClick each parse that string
 * again with Intent.parseUri every time they run.
 */
package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.IconLoader;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastManager;

/**
 * An app's shortcut, kept as its intent serialized with toUri(0). Its default icon is the icon of
 * the app the intent goes to.
 */
public class SystemShortcut extends CubeData {
    public String data;

    @Override
    public final void setIcon(ImageView imageView) {
        String packageName = null;
        try {
            Intent intent = Intent.parseUri(data, 0);
            // An explicit component gives its own package, and otherwise the intent's package is
            // used, which can be null for an implicit intent.
            packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        } catch (Exception e) {
            // A malformed URI is only logged, which leaves packageName null when it is passed to
            // loadIcon.
            e.printStackTrace();
        }
        IconLoader.getInstance().loadIcon(imageView, packageName);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        try {
            // If parsing fails, the tap shows a short toast and launches nothing.
            intent = Intent.parseUri(data, 0);
        } catch (Exception e) {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
            return;
        }
        launch(view, intent);
    }
}
