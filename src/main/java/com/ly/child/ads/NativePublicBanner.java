/*
 * Declares a native banner ad with a listener, a logo bitmap with an optional size, and load, show
 * and destroy calls.
 */
package com.ly.child.ads;

import android.app.Activity;
import android.graphics.Bitmap;

public interface NativePublicBanner {
    void setAdListener(NativePublicBannerListener adListener);
    void setAdLogo(Bitmap adLogo);
    void setAdLogo(Bitmap adLogo, int width, int height);
    void load();
    void show(Activity activity);
    void destroy();
}
