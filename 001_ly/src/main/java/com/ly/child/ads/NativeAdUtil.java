package com.ly.child.ads;

/**
 * Makes the shared views that draw native ads for the ad plug-ins.
 */
public class NativeAdUtil {
    public static NativePublicBanner createNativePublicBanner(AdParam adParam, NativeAd nativeAd) {
        throw new UnsupportedOperationException();
    }

    public static NativePublicInterstitial createNativePublicInterstitial(AdParam adParam, NativeAd nativeAd) {
        throw new UnsupportedOperationException();
    }

    public static NativePublicSplash createNativePublicSplash(AdParam adParam, NativeAd nativeAd) {
        throw new UnsupportedOperationException();
    }

    public static NativeTempPublicInterstitial createNativeTempPublicInterstitial(AdParam adParam, NativeTempAd nativeTempAd) {
        throw new UnsupportedOperationException();
    }
}
