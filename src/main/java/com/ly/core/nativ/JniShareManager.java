package com.ly.core.nativ;

/**
 * Share results for the game's native side, which implements these methods.
 */
public class JniShareManager {
    /**
     * Renaming this class or its methods breaks the native binding.
     */
    public static native void nativeOnShareFinish(int retCode, String reason);
}
