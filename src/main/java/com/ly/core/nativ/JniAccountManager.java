package com.ly.core.nativ;

/**
 * Account results for the game's native side, which implements these methods.
 */
public class JniAccountManager {
    /**
     * Renaming this class or its methods breaks the native binding, with UnsatisfiedLinkError at
     * call time.
     */
    public static native void nativeOnLoginSuccess(String userInfo);

    public static native void nativeOnLoginFail(String msg);

    public static native void nativeOnAntiAddictionInfoSuccess(String info, int result);

    public static native void nativeOnAntiAddictionInfoFail(int code);
}
