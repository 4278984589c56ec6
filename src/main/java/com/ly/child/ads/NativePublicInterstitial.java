/*
 * Declares a native interstitial ad with a listener, a logo bitmap with an optional size, tips
 * text and visibility, and load, show and destroy calls.
 */
package com.ly.child.ads;

import android.app.Activity;
import android.graphics.Bitmap;

public interface NativePublicInterstitial {
    void setAdListener(NativePublicInterstitialListener adListener);
    void setAdLogo(Bitmap adLogo);
    void setAdLogo(Bitmap adLogo, int width, int height);
    void setTipsVisible(boolean visible);
    void setTipsText(String text);
    void load();
    void show(Activity activity);
    void destroy();
}
