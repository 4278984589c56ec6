package com.ly.child.ads;

import android.view.View;

/**
 * One native ad's data as an ad network gave it, and its exposure and click reports.
 */
public interface NativeAd {
    boolean isApp();

    boolean isAppInstalled();

    String getTitle();

    String getDesc();

    String getLogoUrl();

    String getIconUrl();

    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);

    void destroy();
}
