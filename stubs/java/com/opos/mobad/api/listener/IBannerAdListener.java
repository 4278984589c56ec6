/*
 * Stand-in for the OPPO mobile ad SDK's banner ad listener.
 */
package com.opos.mobad.api.listener;

public interface IBannerAdListener {
    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String reason);

    void onAdFailed(int code, String reason);

    void onAdClick();
}
