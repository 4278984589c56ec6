package com.ly.core.nativ;

/**
 * Market results for the game's native side, which implements these methods.
 */
public class JniMarketManager {
    /**
     * Renaming this class or its methods breaks the native binding.
     */
    public static native void nativeOnInitFinish(boolean success);

    public static native void nativeOnExitApp(boolean confirmed);
}
