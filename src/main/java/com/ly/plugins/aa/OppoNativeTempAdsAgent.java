/*
 * Ad agent that offers only template interstitials, each built as a
 * NativeTempletInterstitialAdItem; other formats are left to BaseAdAgent. Like the other OPPO
 * agents, init succeeds at once and loadAdSource defers to OppoAdsAgent.initSdk, so the SDK is
 * started at most once across all of them.
 */
package com.ly.plugins.aa;

import android.app.Activity;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.plugins.aa.oppo.NativeTempletInterstitialAdItem;

public class OppoNativeTempAdsAgent extends BaseAdAgent {
    public static final String AGENTNAME = "OppoNativeTemp";
    public static final String TAG = "OppoAdsTag";
    private static OppoNativeTempAdsAgent mInstance;

    public static OppoNativeTempAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoNativeTempAdsAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        // The ad source's app id must match the first one used by any OPPO agent, or loading fails
        // with 1001.
        if (OppoAdsAgent.getInstance().initSdk(activity, adSourceParam.getAppId())) {
            onAdSourceLoadSuccess();
        } else {
            onAdSourceLoadFail(new AdError(1001));
        }
    }

    @Override
    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        return new NativeTempletInterstitialAdItem(adParam);
    }

    @Override
    public String getAdAgentName() {
        return "OppoNativeTemp";
    }
}
