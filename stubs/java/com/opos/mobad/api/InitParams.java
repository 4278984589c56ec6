/*
 * Stand-in for the OPPO mobile ad SDK's init parameters (InitParams and its Builder).
 */
package com.opos.mobad.api;

public class InitParams {
    private final boolean mDebug;

    private InitParams(boolean debug) {
        mDebug = debug;
    }

    public static class Builder {
        private boolean mDebug;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(mDebug);
        }
    }
}
