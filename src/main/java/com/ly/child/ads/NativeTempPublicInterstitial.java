package com.ly.child.ads;

import android.app.Activity;

/**
 * Interstitial that shows a template ad's own view; listener first, then show, and destroy ends
 * its use.
 */
public interface NativeTempPublicInterstitial {
    void setAdListener(NativeTempPublicInterstitialListener adListener);

    void show(Activity activity);

    void destroy();
}
