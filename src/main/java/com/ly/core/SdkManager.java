package com.ly.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ly.core.base.BaseManager;

/**
 * Holds the application and the game's activity for the SDK, and hands the game activity's
 * lifecycle to every manager.
 */
public class SdkManager {
    private static SdkManager mInstance = null;
    private Application mApplication;
    private Activity mActivity;
    private boolean mIsForeground = false;

    public static SdkManager getInstance() {
        if (mInstance == null) {
            mInstance = new SdkManager();
        }
        return mInstance;
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        // Set already at attachBaseContext, so getApplication works during the managers' init,
        // which runs right after.
        mApplication = application;
    }

    public void applicationOnCreate(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The application itself, so it serves from attachBaseContext on, before the framework has
     * set the application context.
     */
    public Context getApplicationContext() {
        return mApplication;
    }

    /**
     * The game's activity hands itself to the SDK here; every manager then inits its agents with
     * it.
     */
    public void activityOnCreate(Activity activity) {
        mActivity = activity;
        // mActivity is set first, so getActivity already returns this activity while each manager
        // handles it, in list order.
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnDestroy(activity);
        }
        // Cleared only when the destroyed activity is the one held, so a newer game activity
        // created before the old one is destroyed is kept.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    /**
     * The game's activity, or null before activityOnCreate and after its activityOnDestroy.
     */
    public Activity getActivity() {
        return mActivity;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    /**
     * Starts false and is set only by ApplicationLoader, after every manager heard the switch.
     */
    public void onBecameForeground() {
        mIsForeground = true;
    }

    public void onBecameBackground() {
        mIsForeground = false;
    }
}
