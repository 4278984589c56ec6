package com.ly.child.ads;

import android.app.Activity;

/**
 * The SDK's splash screen as an ad item sees it.
 */
public interface SplashBridge {
    Activity getActivity();

    /**
     * Stops the timeout, so onFail no longer fires.
     */
    void clearTimeout();

    void close();
}
