package com.ly.child.ads;

/**
 * What the shared native interstitial reports to its ad item: load, show, click and close.
 */
public interface NativePublicInterstitialListener {
    void onLoadSuccess();

    void onLoadFail(AdError error);

    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClosed();

    void onClicked();
}
