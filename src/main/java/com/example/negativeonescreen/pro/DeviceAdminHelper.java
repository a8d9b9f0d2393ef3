/*
 * Reports whether the app's DeviceReceiver component is currently an active device administrator,
 * using the DevicePolicyManager fetched once in the constructor.
 */
package com.example.negativeonescreen.pro;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.example.xf.negativeonescreen.pro.receiver.DeviceReceiver;

public final class DeviceAdminHelper {
    public Context context;
    public DevicePolicyManager devicePolicy;

    public DeviceAdminHelper(Context context) {
        this.context = context;
        this.devicePolicy = (DevicePolicyManager)
                context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * The component is rebuilt on each call, so the answer follows the system's current admin
     * list.
     */
    public final boolean isActivated() {
        return this.devicePolicy.isAdminActive(
                new ComponentName(this.context, DeviceReceiver.class));
    }
}
