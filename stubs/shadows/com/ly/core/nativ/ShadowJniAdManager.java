/*
 * Stand-in for the game's native side of JniAdManager (Robolectric shadow).
 */
package com.ly.core.nativ;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of JniAdManager's native methods; each only records the call in
 * NativeCalls and reaches no native code.
 */
@Implements(JniAdManager.class)
public class ShadowJniAdManager {
    @Implementation
    protected static void nativeOnAdSourceLoadSuccess(String agentName) {
        NativeCalls.record("nativeOnAdSourceLoadSuccess", agentName);
    }

    @Implementation
    protected static void nativeOnAdSourceLoadFail(String agentName, int code, int sdkCode, String sdkMsg) {
        NativeCalls.record("nativeOnAdSourceLoadFail", agentName, code, sdkCode, sdkMsg);
    }

    @Implementation
    protected static void nativeOnLoadSuccess(int adType, String placement) {
        NativeCalls.record("nativeOnLoadSuccess", adType, placement);
    }

    @Implementation
    protected static void nativeOnLoadFail(int adType, String placement, int code, int sdkCode, String sdkMsg) {
        NativeCalls.record("nativeOnLoadFail", adType, placement, code, sdkCode, sdkMsg);
    }

    @Implementation
    protected static void nativeOnShowSuccess(int adType, String placement) {
        NativeCalls.record("nativeOnShowSuccess", adType, placement);
    }

    @Implementation
    protected static void nativeOnShowFailed(int adType, String placement, int code, int sdkCode, String sdkMsg) {
        NativeCalls.record("nativeOnShowFailed", adType, placement, code, sdkCode, sdkMsg);
    }

    @Implementation
    protected static void nativeOnClicked(int adType, String placement) {
        NativeCalls.record("nativeOnClicked", adType, placement);
    }

    @Implementation
    protected static void nativeOnClosed(int adType, String placement) {
        NativeCalls.record("nativeOnClosed", adType, placement);
    }

    @Implementation
    protected static void nativeOnReward(int adType, String placement) {
        NativeCalls.record("nativeOnReward", adType, placement);
    }

    /**
     * Arguments are joined as text, so a null URL is recorded as null.
     */
    @Implementation
    protected static void nativeOnNativeAd(String placement, String title, String desc, String iconUrl,
                                           String imgUrl, String logoUrl, boolean isApp) {
        NativeCalls.record("nativeOnNativeAd", placement, title, desc, iconUrl, imgUrl, logoUrl, isApp);
    }
}
