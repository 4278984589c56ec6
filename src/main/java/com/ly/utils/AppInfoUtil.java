/*
 * Reads facts about the running app from the PackageManager and ApplicationInfo of SdkManager's
 * application context, which is fetched again on every call. Failed lookups give fallbacks rather
 * than exceptions: an empty string for missing meta-data or version name, and false for a package
 * that cannot be found.
 */
package com.ly.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ly.core.SdkManager;

/**
 * The app's settings and facts. Settings are the manifest's application meta-data.
 */
public class AppInfoUtil {
    private static Context context() {
        return SdkManager.getInstance().getApplicationContext();
    }

    /**
     * The meta-data value under key, as a string, or "" when it is missing.
     */
    public static String getProperty(String key) {
        // Meta-data is read from PackageManager on every call; nothing is cached.
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf turns any meta-data type into text; an integer value 5 gives "5" and
            // a boolean true gives "true".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isDebug() {
        // True only when the flags carry FLAG_DEBUGGABLE, as debuggable builds have.
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppName() {
        return context().getPackageManager().getApplicationLabel(context().getApplicationInfo()).toString();
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getTargetSdkVersion() {
        return context().getApplicationInfo().targetSdkVersion;
    }

    /**
     * On newer Android versions a package that package-visibility rules hide from this app also
     * throws NameNotFoundException, so it counts as not installed.
     */
    public static boolean checkAppInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
