package com.example.xf.negativeonescreen.pro.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin receiver: being active lets the app lock the screen (force-lock policy).
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
