package com.ly.child.ads;

/**
 * What an ad item hears from the SDK's splash screen.
 */
public interface SplashCallback {
    /**
     * The splash screen is up; the bridge gives its activity and controls it.
     */
    void onShow(SplashBridge splashBridge);

    /**
     * The splash screen's timeout passed before clearTimeout.
     */
    void onFail();

    void onClose();
}
