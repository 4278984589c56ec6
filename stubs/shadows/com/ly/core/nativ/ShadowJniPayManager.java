/*
 * Stand-in for the game's native side of JniPayManager (Robolectric shadow).
 */
package com.ly.core.nativ;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniPayManager.class)
public class ShadowJniPayManager {
    @Implementation
    protected static void nativeOnPayFinish(String result) {
        NativeCalls.record("nativeOnPayFinish", result);
    }
}
