package com.ly.child;

import android.app.Activity;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.BaseNativeAdItem;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.BaseVideoAdItem;
import com.ly.child.ads.NativeAdParam;
import com.ly.core.ads.AdManager;

/**
 * Base of an ad plug-in: it loads its ad network (the ad source) with the app id from the
 * settings, and makes the ad items of the types it supports; a type it does not support gives
 * null.
 */
public abstract class BaseAdAgent extends BaseAgent {
    /**
     * Starts the ad network with the app id it knows the game by; the agent reports the result
     * through onAdSourceLoadSuccess or onAdSourceLoadFail.
     */
    public abstract void loadAdSource(Activity activity, AdSourceParam adSourceParam);

    /**
     * The agent's name in the ad settings (its app id setting) and in the results to the game.
     */
    public abstract String getAdAgentName();

    public BaseSplashAdItem createSplashAd(AdParam adParam) {
        return null;
    }

    public BaseBannerAdItem createBannerAd(AdParam adParam) {
        return null;
    }

    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        return null;
    }

    public BaseVideoAdItem createVideoAd(AdParam adParam) {
        return null;
    }

    public BaseNativeAdItem createNativeAdData(NativeAdParam nativeAdParam, int nativeAdNum) {
        return null;
    }

    protected void onAdSourceLoadSuccess() {
        AdManager.getInstance().onAdSourceLoadFinish(this, null);
    }

    protected void onAdSourceLoadFail(AdError adError) {
        AdManager.getInstance().onAdSourceLoadFinish(this, adError);
    }
}
