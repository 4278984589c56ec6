/*
 * Stand-in for the OPPO mobile ad SDK's interstitial video ad: ready once a queued ad arrives;
 * shown, the video plays, the user clicks it, the video completes and the user closes it.
 */
package com.opos.mobad.api.ad;

import android.app.Activity;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IInterstitialVideoAdListener;

import java.util.List;

public class InterstitialVideoAd extends BaseAd {
    private final IInterstitialVideoAdListener mListener;
    private List<Object> mAds;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(posId);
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
            later(() -> {
                mListener.onVideoPlayComplete();
                later(() -> mListener.onAdClose());
            });
        });
    }
}
