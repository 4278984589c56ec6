/*
 * Stand-in for the OPPO mobile ad SDK's splash ad listener.
 */
package com.opos.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
