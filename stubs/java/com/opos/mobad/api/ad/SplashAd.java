/*
 * Stand-in for the OPPO mobile ad SDK's splash ad: made in the splash activity, it fetches at once
 * and shows the queued ad's text with the app's title and description over the activity; the user
 * then clicks it and it is dismissed.
 */
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.ISplashAdListener;
import com.opos.mobad.api.params.SplashAdParams;

public class SplashAd extends BaseAd {
    private final TextView mAdView;

    public SplashAd(final Activity activity, String posId, final ISplashAdListener listener, final SplashAdParams params) {
        super(posId);
        mAdView = new TextView(activity);
        load(ads -> {
            mAdView.setText(ads.get(0) + "\n" + params.title + " " + params.desc);
            activity.addContentView(mAdView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            later(() -> {
                listener.onAdClick();
                later(() -> listener.onAdDismissed());
            });
        }, () -> listener.onAdFailed(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL));
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
    }
}
