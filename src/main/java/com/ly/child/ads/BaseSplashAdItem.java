package com.ly.child.ads;

import android.content.Context;

import com.ly.child.PluginUtil;

/**
 * A splash ad, shown in the SDK's splash screen.
 */
public abstract class BaseSplashAdItem extends BaseAdItem {
    public BaseSplashAdItem(AdParam adParam) {
        super(adParam);
    }

    /**
     * Opens the SDK's splash screen; the callback hears when it is up, times out or closes.
     */
    protected void createSplashActivity(Context packageContext, SplashCallback splashCallback) {
        PluginUtil.createSplashActivity(packageContext, splashCallback);
    }
}
