package com.qq.e.comm.plugin.util;

import android.content.Context;
import android.provider.Settings;

import com.qq.e.comm.managers.GDTADManager;

/**
 * Facts about the device the ads run on.
 */
public class DeviceUtil {

    /**
     * Returns the device's Android id, or an empty string when the shell has no context yet or
     * the device gives none.
     */
    public static String getDeviceId() {
        Context context = GDTADManager.getInstance().getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Never returns null, so callers can use the result as a string directly.
        return id == null ? "" : id;
    }
}
