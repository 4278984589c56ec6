/*
 * Stand-in for the OPPO mobile ad SDK's interstitial ad: ready once a queued ad arrives; shown, the
 * user clicks it and closes it.
 */
package com.opos.mobad.api.ad;

import android.app.Activity;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IInterstitialAdListener;

import java.util.List;

public class InterstitialAd extends BaseAd {
    private IInterstitialAdListener mListener;
    private List<Object> mAds;

    public InterstitialAd(Activity activity, String posId) {
        super(posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        load(ads -> {
            mAds = ads;
            mListener.onAdReady();
        }, () -> mListener.onAdFailed(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL));
    }

    public void showAd() {
        if (mAds == null) {
            mListener.onAdFailed(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL);
            return;
        }
        mAds = null;
        mListener.onAdShow();
        later(() -> {
            mListener.onAdClick();
            later(() -> mListener.onAdClose());
        });
    }
}
