/*
 * Stand-in for the OPPO mobile ad SDK's native ad error: a code and a message.
 */
package com.opos.mobad.api.params;

public class NativeAdError {
    private final int mCode;
    private final String mMsg;

    public NativeAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return mCode + " " + mMsg;
    }
}
