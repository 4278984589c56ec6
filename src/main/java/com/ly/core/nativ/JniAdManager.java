package com.ly.core.nativ;

/**
 * Ad results for the game's native side, which implements these methods. An ad is named by its
 * type (AdManager.TYPE_*) and the game's placement name; a failure gives the ad error's code and
 * the ad network's code and message.
 */
public class JniAdManager {
    /**
     * Ad source results name the agent rather than a type and placement. Renaming this class or
     * its methods breaks the native binding, with UnsatisfiedLinkError at call time.
     */
    public static native void nativeOnAdSourceLoadSuccess(String agentName);

    public static native void nativeOnAdSourceLoadFail(String agentName, int code, int sdkCode, String sdkMsg);

    public static native void nativeOnLoadSuccess(int adType, String placement);

    public static native void nativeOnLoadFail(int adType, String placement, int code, int sdkCode, String sdkMsg);

    public static native void nativeOnShowSuccess(int adType, String placement);

    public static native void nativeOnShowFailed(int adType, String placement, int code, int sdkCode, String sdkMsg);

    public static native void nativeOnClicked(int adType, String placement);

    public static native void nativeOnClosed(int adType, String placement);

    public static native void nativeOnReward(int adType, String placement);

    /**
     * One native ad's data, in the order the ad network gave them.
     */
    public static native void nativeOnNativeAd(String placement, String title, String desc, String iconUrl,
                                               String imgUrl, String logoUrl, boolean isApp);
}
