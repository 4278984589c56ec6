package com.ly.child.ads;

/**
 * What the shared native splash reports to its ad item: load, show, click and close.
 */
public interface NativePublicSplashListener {
    void onLoadSuccess();

    void onLoadFail(AdError error);

    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClosed();

    void onClicked();
}
