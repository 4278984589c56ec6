/*
 * Ad agent for OPPO native-style formats. Splash, interstitial and native-data requests get the
 * native item variants, while banners reuse the plain BannerAdItem. It starts no SDK of its own:
 * loadAdSource borrows OppoAdsAgent's initSdk, so it shares that agent's single initialized app id
 * and its permission check.
 */
package com.ly.plugins.aa;

import android.app.Activity;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.BaseNativeAdItem;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.NativeAdParam;
import com.ly.plugins.aa.oppo.BannerAdItem;
import com.ly.plugins.aa.oppo.NativeAdItem;
import com.ly.plugins.aa.oppo.NativeInterstitialAdItem;
import com.ly.plugins.aa.oppo.NativeSplashAdItem;

public class OppoNativeAdsAgent extends BaseAdAgent {
    public static final String AGENTNAME = "OPPONative";
    public static final String TAG = "OppoAdsTag";
    private static OppoNativeAdsAgent mInstance;

    public static OppoNativeAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoNativeAdsAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        // Fails with 1001 when OppoAdsAgent already holds a different app id, or when a necessary
        // permission is missing, even for a source that is new to this agent.
        if (OppoAdsAgent.getInstance().initSdk(activity, adSourceParam.getAppId())) {
            onAdSourceLoadSuccess();
        } else {
            onAdSourceLoadFail(new AdError(1001));
        }
    }

    @Override
    public BaseSplashAdItem createSplashAd(AdParam adParam) {
        return new NativeSplashAdItem(adParam);
    }

    @Override
    public BaseBannerAdItem createBannerAd(AdParam adParam) {
        return new BannerAdItem(adParam);
    }

    @Override
    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        return new NativeInterstitialAdItem(adParam);
    }

    /**
     * nativeAdNum is passed to NativeAdItem as its load count.
     */
    @Override
    public BaseNativeAdItem createNativeAdData(NativeAdParam nativeAdParam, int nativeAdNum) {
        return new NativeAdItem(nativeAdParam, nativeAdNum);
    }

    @Override
    public String getAdAgentName() {
        return "OPPONative";
    }
}
