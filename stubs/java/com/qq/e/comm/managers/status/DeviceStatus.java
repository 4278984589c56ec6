/*
 * Stand-in for the Tencent ad SDK shell's device status: the screen orientation, "l" for
 * landscape and "p" for portrait, read from the current configuration.
 */
package com.qq.e.comm.managers.status;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceStatus {
    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context;
    }

    public String getScreenOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }
}
