/*
 * Stand-in for the game's native side of JniMarketManager (Robolectric shadow).
 */
package com.ly.core.nativ;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these instead of JniMarketManager's native methods; they only record calls.
 */
@Implements(JniMarketManager.class)
public class ShadowJniMarketManager {
    @Implementation
    protected static void nativeOnInitFinish(boolean success) {
        NativeCalls.record("nativeOnInitFinish", success);
    }

    @Implementation
    protected static void nativeOnExitApp(boolean confirmed) {
        NativeCalls.record("nativeOnExitApp", confirmed);
    }
}
