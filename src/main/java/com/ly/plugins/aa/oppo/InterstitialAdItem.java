/*
 * Loads and shows an OPPO interstitial for one placement and passes the SDK's callbacks on to the
 * base interstitial item. load replaces any earlier ad and starts a request, and onAdReady reports
 * load success. show plays only an ad that a load has created. A close destroys the ad and then
 * reports a reward and a close, so a new load is needed before the next show.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.util.Log;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.opos.mobad.api.ad.InterstitialAd;
import com.opos.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAdItem extends BaseInterstitialAdItem {
    public static final String TAG = "OppoAdsTag";
    private InterstitialAd mInterstitialAd;

    public InterstitialAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Activity activity) {
        // Each load releases the previous ad before it makes the next one.
        destroy();
        this.mInterstitialAd = new InterstitialAd(activity, getAdPlacementId());
        final InterstitialAdItem adItem = this;
        this.mInterstitialAd.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.d("OppoAdsTag", "InterstitialAd onAdReady");
                adItem.onLoadSuccess();
            }

            @Override
            public void onAdClose() {
                Log.d("OppoAdsTag", "InterstitialAd onAdClose");
                // The ad is released before onReward and onClosed run, so handlers already see no
                // ad. A reward is reported on every close.
                adItem.destroy();
                adItem.onReward();
                adItem.onClosed();
            }

            @Override
            public void onAdShow() {
                Log.d("OppoAdsTag", "InterstitialAd onAdShow");
                adItem.onShowSuccess();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.d("OppoAdsTag", "InterstitialAd onAdFailed: " + reason);
                AdError error = new AdError(3001);
                error.setSdkMsg(reason);
                // A load failure keeps the InterstitialAd object; the next load or destroy
                // releases it.
                adItem.onLoadFail(error);
            }

            @Override
            public void onAdFailed(int status, String reason) {
                Log.d("OppoAdsTag", "InterstitialAd onAdFailed: " + status + ": " + reason);
                AdError error = new AdError(3001);
                error.setSdkCode(status);
                error.setSdkMsg(reason);
                adItem.onLoadFail(error);
            }

            @Override
            public void onAdClick() {
                Log.d("OppoAdsTag", "InterstitialAd onAdClick");
                adItem.onClicked();
            }
        });
        this.mInterstitialAd.loadAd();
    }

    @Override
    public void show(Activity activity) {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        // A non-null field means that load ran, not that onAdReady fired; showAd is called in
        // either case.
        if (interstitialAd != null) {
            interstitialAd.showAd();
            return;
        }
        // Reached when load was never called, or when the ad was already closed or destroyed; the
        // failure carries 3003 and "no ad".
        destroy();
        onShowFailed(new AdError(3003, "no ad"));
    }

    @Override
    public void destroy() {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if (interstitialAd != null) {
            this.mInterstitialAd = null;
            interstitialAd.destroyAd();
        }
    }
}
