package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * A page whose item menu an edit overlay opens on a tap and closes when a drag starts.
 */
public interface MenuHost {
    void onItemClicked(View item);

    void onDragStarted();
}
