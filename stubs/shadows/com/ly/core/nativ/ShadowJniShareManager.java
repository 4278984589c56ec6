/*
 * Stand-in for the game's native side of JniShareManager (Robolectric shadow).
 */
package com.ly.core.nativ;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniShareManager.class)
public class ShadowJniShareManager {
    @Implementation
    protected static void nativeOnShareFinish(int retCode, String reason) {
        NativeCalls.record("nativeOnShareFinish", retCode, reason);
    }
}
