package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.IconLoader;

/**
 * Shortcut into another app, whose icon is its default icon.
 */
public abstract class AppShortcut extends CubeData {
    public String packageName;

    @Override
    public final void setIcon(ImageView imageView) {
        IconLoader.getInstance().loadIcon(imageView, packageName);
    }
}
