package com.ly.core.nativ;

/**
 * Pay results for the game's native side, which implements this method. The result is a JSON
 * object: productId, userData, result, errorCode, errorMsg, orderNum, sdkCode, sdkMsg.
 */
public class JniPayManager {
    /**
     * The result is JSON text. Renaming breaks the native binding.
     */
    public static native void nativeOnPayFinish(String result);
}
