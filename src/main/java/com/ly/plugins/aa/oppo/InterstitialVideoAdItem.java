/*
 * Loads and shows an OPPO interstitial video for one placement. load builds a listener, releases
 * any earlier ad, then creates the InterstitialVideoAd with that listener and starts the request;
 * show plays the ad if one exists. Callbacks reach the base item as follows: onAdReady as load
 * success, onAdClose as a reward followed by a close, and failures as error 3001 with the SDK
 * message and, when given, the status code.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.util.Log;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.opos.mobad.api.ad.InterstitialVideoAd;
import com.opos.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAdItem extends BaseInterstitialAdItem {
    public static final String TAG = "OppoAdsTag";
    private InterstitialVideoAd mInterstitialAd;

    public InterstitialVideoAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Activity activity) {
        final InterstitialVideoAdItem adItem = this;
        IInterstitialVideoAdListener interstitialVideoAdListener = new IInterstitialVideoAdListener() {
            @Override
            public void onVideoPlayComplete() {
                // Play completion is only logged; the reward is reported on close instead.
                Log.d("OppoAdsTag", "InterstitialVideoAd onVideoPlayComplete");
            }

            @Override
            public void onAdReady() {
                Log.d("OppoAdsTag", "InterstitialVideoAd onAdReady");
                adItem.onLoadSuccess();
            }

            @Override
            public void onAdClose() {
                Log.d("OppoAdsTag", "InterstitialVideoAd onAdClose");
                // Unlike InterstitialAdItem, a close does not destroy the ad. mInterstitialAd
                // stays set, and show can call showAd on it again until the next load or destroy.
                adItem.onReward();
                adItem.onClosed();
            }

            @Override
            public void onAdShow() {
                Log.d("OppoAdsTag", "InterstitialVideoAd onAdShow");
                adItem.onShowSuccess();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.d("OppoAdsTag", "InterstitialVideoAd onAdFailed: " + reason);
                AdError error = new AdError(3001);
                error.setSdkMsg(reason);
                // The message-only failure releases the ad before reporting, so a later show fails
                // with 3003. The status-code failure below keeps the ad object.
                adItem.destroy();
                adItem.onLoadFail(error);
            }

            @Override
            public void onAdFailed(int status, String reason) {
                Log.d("OppoAdsTag", "InterstitialVideoAd onAdFailed: " + status + ": " + reason);
                AdError error = new AdError(3001);
                error.setSdkCode(status);
                error.setSdkMsg(reason);
                adItem.onLoadFail(error);
            }

            @Override
            public void onAdClick() {
                Log.d("OppoAdsTag", "InterstitialVideoAd onAdClick");
                adItem.onClicked();
            }
        };
        // Here the listener goes into the constructor rather than a setter, so it is attached
        // before loadAd. The previous ad is released first.
        destroy();
        this.mInterstitialAd = new InterstitialVideoAd(activity, getAdPlacementId(), interstitialVideoAdListener);
        this.mInterstitialAd.loadAd();
    }

    @Override
    public void show(Activity activity) {
        InterstitialVideoAd interstitialVideoAd = this.mInterstitialAd;
        if (interstitialVideoAd != null) {
            interstitialVideoAd.showAd();
            return;
        }
        // Here the failure is reported before destroy runs, and destroy has nothing to release
        // because the field is already null.
        onShowFailed(new AdError(3003, "no ad"));
        destroy();
    }

    @Override
    public void destroy() {
        InterstitialVideoAd interstitialVideoAd = this.mInterstitialAd;
        if (interstitialVideoAd != null) {
            this.mInterstitialAd = null;
            interstitialVideoAd.destroyAd();
        }
    }
}
