/*
 * Declares a native splash ad with a listener, a logo bitmap, and load, show and destroy calls.
 */
package com.ly.child.ads;

import android.app.Activity;
import android.graphics.Bitmap;

public interface NativePublicSplash {
    void setAdListener(NativePublicSplashListener adListener);
    void setAdLogo(Bitmap adLogo);
    void load();
    void show(Activity activity);
    void destroy();
}
