package com.ly.child.ads;

/**
 * An ad network's source: the app id it knows the game by.
 */
public class AdSourceParam {
    private final String appId;

    public AdSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
