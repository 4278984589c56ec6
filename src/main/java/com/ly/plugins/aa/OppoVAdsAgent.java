/*
 * Ad agent whose interstitial slot plays OPPO interstitial video through InterstitialVideoAdItem;
 * it creates no other format itself. SDK start goes through OppoAdsAgent.initSdk, so loading
 * succeeds only when this app id is the first or matches the stored one, and all necessary
 * permissions are granted.
 */
package com.ly.plugins.aa;

import android.app.Activity;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.plugins.aa.oppo.InterstitialVideoAdItem;

public class OppoVAdsAgent extends BaseAdAgent {
    public static final String AGENTNAME = "OPPOV";
    public static final String TAG = "OppoAdsTag";
    private static OppoVAdsAgent mInstance;

    public static OppoVAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoVAdsAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        // Touches no SDK here; the SDK starts on the first successful loadAdSource.
        onInitSuccess();
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        if (OppoAdsAgent.getInstance().initSdk(activity, adSourceParam.getAppId())) {
            onAdSourceLoadSuccess();
        } else {
            onAdSourceLoadFail(new AdError(1001));
        }
    }

    @Override
    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        return new InterstitialVideoAdItem(adParam);
    }

    @Override
    public String getAdAgentName() {
        return "OPPOV";
    }
}
