package com.example.xf.negativeonescreen.pro.nositem;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.IconLoader;

/**
 * Shortcut to an app's activity. Its default icon is the app's icon; a tap starts the activity
 * and closes the screen.
 */
public class App extends CubeData {
    public String packageName;
    public String activityName;

    @Override
    public void setIcon(ImageView imageView) {
        IconLoader.getInstance().loadIcon(imageView, packageName);
    }

    @Override
    public void onClick(View view) {
        launch(view, new Intent().setComponent(new ComponentName(packageName, activityName)));
    }
}
