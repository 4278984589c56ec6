package com.ly.child.ads;

import com.ly.core.ads.internal.NativeBannerWrapper;
import com.ly.core.ads.internal.NativeInterstitialWrapper;
import com.ly.core.ads.internal.NativeSplashWrapper;
import com.ly.core.ads.internal.NativeTempInterstitialWrapper;

/**
 * Makes the shared views that draw native ads for the ad plug-ins.
 */
public class NativeAdUtil {
    public static NativePublicBanner createNativePublicBanner(AdParam adParam, NativeAd nativeAd) {
        return new NativeBannerWrapper(adParam, nativeAd);
    }

    public static NativePublicInterstitial createNativePublicInterstitial(AdParam adParam, NativeAd nativeAd) {
        return new NativeInterstitialWrapper(adParam, nativeAd);
    }

    /**
     * The splash's load() waits for its images, so it is called off the UI thread.
     */
    public static NativePublicSplash createNativePublicSplash(AdParam adParam, NativeAd nativeAd) {
        return new NativeSplashWrapper(adParam, nativeAd);
    }

    public static NativeTempPublicInterstitial createNativeTempPublicInterstitial(AdParam adParam, NativeTempAd nativeTempAd) {
        return new NativeTempInterstitialWrapper(adParam, nativeTempAd);
    }
}
