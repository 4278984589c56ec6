package com.ly.child.ads;

/**
 * What the template interstitial reports to its ad item: show and close.
 */
public interface NativeTempPublicInterstitialListener {
    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClosed();
}
