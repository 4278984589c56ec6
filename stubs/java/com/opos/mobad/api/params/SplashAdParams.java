/*
 * Stand-in for the OPPO mobile ad SDK's splash ad parameters (SplashAdParams and its Builder): the
 * fetch timeout, and the app's title and description shown under the ad.
 */
package com.opos.mobad.api.params;

public class SplashAdParams {
    public final long fetchTimeout;
    public final String title;
    public final String desc;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.mFetchTimeout;
        title = builder.mTitle;
        desc = builder.mDesc;
    }

    public static class Builder {
        private long mFetchTimeout;
        private String mTitle;
        private String mDesc;

        public Builder setFetchTimeout(long fetchTimeout) {
            mFetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            mDesc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
