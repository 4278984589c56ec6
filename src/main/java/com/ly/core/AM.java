package com.ly.core;

import android.app.Activity;

import com.ly.core.ads.NativeSplashAdActivity;
import com.ly.core.ads.internal.NativeSplashWrapper;

/**
 * Names the SDK's own activities for the ad wrappers, and hands a shown native splash to its
 * activity.
 */
public class AM {
    /**
     * The activity that shows a native splash full screen; it takes the splash back through
     * fetchNativeSplash by its id.
     */
    public static Class<? extends Activity> getNativeSplashAdActivityClass() {
        return NativeSplashAdActivity.class;
    }

    /**
     * The splash that show() put under this id, or null once it was fetched.
     */
    public static NativeSplashWrapper fetchNativeSplash(int id) {
        // Each id yields its splash once; a second fetch under the same id gets null.
        return NativeSplashWrapper.fetchNativeSplash(id);
    }
}
