/*
 * Stand-in for the Tencent ad SDK shell's settings manager SM: the plug-in reads its settings by
 * name. Here the settings are the app's manifest meta-data.
 */
package com.qq.e.comm.managers.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SM {
    private final Bundle settings;

    public SM(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        settings = metaData == null ? new Bundle() : metaData;
    }

    /**
     * Returns the integer setting under the key, or the default when it is not set.
     */
    public int getInteger(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }
}
