/*
 * Stand-in for the OPPO mobile ad SDK's banner ad. Its view shows the queued ad's text once the ad
 * arrives; the user then clicks it and closes it.
 */
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IBannerAdListener;

public class BannerAd extends BaseAd {
    private final TextView mAdView;
    private IBannerAdListener mListener;

    public BannerAd(Activity activity, String posId) {
        super(posId);
        mAdView = new TextView(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    public View getAdView() {
        return mAdView;
    }

    public void loadAd() {
        load(ads -> {
            mAdView.setText(String.valueOf(ads.get(0)));
            mListener.onAdReady();
            mListener.onAdShow();
            later(() -> {
                mListener.onAdClick();
                later(() -> mListener.onAdClose());
            });
        }, () -> mListener.onAdFailed(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL));
    }
}
