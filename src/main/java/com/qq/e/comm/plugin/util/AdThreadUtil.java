package com.qq.e.comm.plugin.util;

/**
 * Ids of ad threads: one id follows one ad from its load to its show, in the reports and in the
 * Intent that starts the ad's Activity.
 */
public class AdThreadUtil {

    /**
     * Builds the id from the app, the placement, the device and the current time.
     */
    public static String createAdThreadId(String appId, String posId, String deviceId) {
        // Example: appId "a", posId "p" and deviceId "" give "a_p__" plus the millis. Equal
        // arguments within one millisecond give the same id.
        return appId + "_" + posId + "_" + deviceId + "_" + System.currentTimeMillis();
    }
}
