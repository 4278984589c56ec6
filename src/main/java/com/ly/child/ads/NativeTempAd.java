package com.ly.child.ads;

import android.view.View;

/**
 * One template ad as an ad network gave it: a ready view, and its exposure and click reports.
 */
public interface NativeTempAd {
    View getAdView();

    void onExposured(View view);

    void onClicked(View view);

    void destroy();
}
