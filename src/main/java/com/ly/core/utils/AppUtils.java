package com.ly.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.ly.core.SdkManager;

public class AppUtils {
    /**
     * True when this process is the application's main process, whose name is the package name.
     * Unknown process names count as the main process.
     */
    public static boolean isMainProcess() {
        Context context = SdkManager.getInstance().getApplicationContext();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    // Secondary processes declared with android:process have names such as
                    // package:suffix, and these fail this equality.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /**
     * Landscape, square and undefined orientations all give false.
     */
    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
