package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Told by a SideMessageLayout what happens to the stack and its messages.
 */
public interface NotifyListener {
    /**
     * The stack was dragged across the middle of the screen to the other side.
     */
    void onSideChanged();

    /**
     * The message at this index was tapped.
     */
    void onItemClick(int index);

    /**
     * The message view at this index has slid out and been removed.
     */
    void onItemRemoved(View view, int index);
}
