/*
 * Caches the three views of one notification item, stored as its tag.
 */
package com.example.negativeonescreen.pro;

import android.widget.ImageView;
import android.widget.TextView;

final class NotifyViewHolder {
    TextView contentText;
    ImageView ivIcon;
    TextView titleText;
}
