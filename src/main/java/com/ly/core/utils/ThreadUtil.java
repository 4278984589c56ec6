package com.ly.core.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * The handler is bound to the main looper, so this class can be first used from any thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the action at once when called on the UI thread, else posts it there.
     */
    public static void runOnUiThread(Runnable action) {
        if (isUiThread()) {
            // On the UI thread the action has finished before this returns. Off it, the action
            // runs later, in the order it was posted.
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
