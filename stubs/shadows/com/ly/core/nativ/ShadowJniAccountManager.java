/*
 * Stand-in for the game's native side of JniAccountManager (Robolectric shadow).
 */
package com.ly.core.nativ;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of JniAccountManager's native methods; they only record calls.
 */
@Implements(JniAccountManager.class)
public class ShadowJniAccountManager {
    @Implementation
    protected static void nativeOnLoginSuccess(String userInfo) {
        NativeCalls.record("nativeOnLoginSuccess", userInfo);
    }

    @Implementation
    protected static void nativeOnLoginFail(String msg) {
        NativeCalls.record("nativeOnLoginFail", msg);
    }

    @Implementation
    protected static void nativeOnAntiAddictionInfoSuccess(String info, int result) {
        NativeCalls.record("nativeOnAntiAddictionInfoSuccess", info, result);
    }

    @Implementation
    protected static void nativeOnAntiAddictionInfoFail(int code) {
        NativeCalls.record("nativeOnAntiAddictionInfoFail", code);
    }
}
