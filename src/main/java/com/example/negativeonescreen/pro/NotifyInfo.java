package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * One notification to show as a floating side message.
 */
public final class NotifyInfo {
    public String title;
    public String message;
    public String packageName;
    public Bitmap largeIconBitmap;
    /**
     * The notification's large icon as an Icon (API 23+), used when there is no bitmap.
     */
    public Icon largeIcon;
    public PendingIntent contentIntent;
    /**
     * How long the message stays, in milliseconds.
     */
    public long duration;
}
