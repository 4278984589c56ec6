/*
 * Drives the SDK managers from the application lifecycle: attachBaseContext and onCreate pass the
 * call on to SdkManager and then to a fixed list of managers. Android calls attachBaseContext
 * before onCreate, and that is where each manager gets init. In the main process, a count of
 * started activities detects moves between foreground and background and notifies every manager.
 * That state is kept in the static fields mIsBackground and mRefCount.
 */
package com.ly.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ly.core.account.AccountManager;
import com.ly.core.ads.AdManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.base.BaseManager;
import com.ly.core.crash.CrashManager;
import com.ly.core.market.MarketManager;
import com.ly.core.pay.PayManager;
import com.ly.core.share.ShareManager;
import com.ly.core.utils.AppUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLoader {
    /**
     * Starts as true and becomes false only after an activity start finds the process at
     * foreground importance.
     */
    public static boolean mIsBackground = true;

    /**
     * Counts activities that have started and not yet stopped; the changes to and from 0 mark
     * leaving and entering the foreground.
     */
    protected static int mRefCount = 0;
    /**
     * Each loop walks this list from front to back, so the analytics and crash managers are set up
     * and notified before the others.
     */
    protected static List<BaseManager> mManagerList = new ArrayList<BaseManager>(){
        {
            add(AnalyticsManager.getInstance());
            add(CrashManager.getInstance());
            add(MarketManager.getInstance());
            add(AccountManager.getInstance());
            add(AdManager.getInstance());
            add(PayManager.getInstance());
            add(ShareManager.getInstance());
        }
    };

    public static void attachBaseContext(Application application, Context base) {
        SdkManager.getInstance().applicationAttachBaseContext(application, base);

        // In other processes, only managers that report multi-process support are set up; for each
        // one, init runs before applicationAttachBaseContext.
        for (BaseManager manager: mManagerList) {
            if (AppUtils.isMainProcess() || manager.isSupportMultipleProcess()) {
                manager.init(application);
                manager.applicationAttachBaseContext(application, base);
            }
        }
    }

    /**
     * Anything other than foreground importance counts as background; if this package's process is
     * not in the list, the method returns false.
     */
    private static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }

    public static void onCreate(Application application) {

        // The callback only logs, so nothing else depends on when X5 finishes.
        QbSdk.PreInitCallback cb =new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // 初始化完成回调
                Log.d("x5", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("x5", "onCoreInitFinished");
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(application.getApplicationContext(), cb);
        SdkManager.getInstance().applicationOnCreate(application);

        for (BaseManager manager: mManagerList) {
            if (AppUtils.isMainProcess() && (AppUtils.isMainProcess() || manager.isSupportMultipleProcess())) {
                manager.applicationOnCreate(application);
            }
        }

        // Clearing the list in other processes means any later walk of it there reaches no
        // manager.
        if (!AppUtils.isMainProcess()) {
            mManagerList.clear();
        }

        if (AppUtils.isMainProcess()) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Only a start from zero is checked: when activity A opens B, B starts before
                    // A stops, so the count goes 1, 2, 1 and no transition fires.
                    if (mRefCount == 0) {
                        // If the process does not yet have foreground importance, no event is
                        // sent, but the count still rises.
                        if (!isBackground(activity)) {
                            mIsBackground = false;

                            for (BaseManager manager: mManagerList) {
                                manager.onBecameForeground();
                            }

                            SdkManager.getInstance().onBecameForeground();
                        }
                    }

                    mRefCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The count is decremented first, so the last stop brings it to 0 and triggers
                    // the background check.
                    mRefCount--;

                    if (mRefCount == 0) {
                        // If the process still has foreground importance, no event is sent and
                        // mIsBackground stays false.
                        if (isBackground(activity)) {
                            mIsBackground = true;

                            for (BaseManager manager: mManagerList) {
                                manager.onBecameBackground();
                            }

                            SdkManager.getInstance().onBecameBackground();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    public static void onLowMemory(Application application) {

    }

    public static void onTrimMemory(Application application, int level) {

    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {

    }


}
