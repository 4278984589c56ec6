/*
 * Stand-in for the OPPO mobile ad SDK's interstitial video ad listener.
 */
package com.opos.mobad.api.listener;

public interface IInterstitialVideoAdListener extends IInterstitialAdListener {
    void onVideoPlayComplete();
}
