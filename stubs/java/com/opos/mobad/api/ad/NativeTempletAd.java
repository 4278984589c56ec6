/*
 * Stand-in for the OPPO mobile ad SDK's native template ad: it answers with the template views a
 * caller queued for the placement, else fails as "no fill". A view renders when the app shows it;
 * the user then clicks it and closes it.
 */
package com.opos.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.INativeTempletAdListener;
import com.opos.mobad.api.params.INativeTempletAdView;
import com.opos.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeTempletAd extends BaseAd {
    private final INativeTempletAdListener mListener;

    /**
     * adSize: the template's size; null takes the template's own.
     */
    public NativeTempletAd(Context context, String posId, Object adSize, INativeTempletAdListener listener) {
        super(posId);
        mListener = listener;
    }

    public void loadAd() {
        load(ads -> {
            List<INativeTempletAdView> adViews = new ArrayList<>();
            for (Object ad : ads) {
                adViews.add(ad == null ? null : new TempletAdView((View) ad));
            }
            mListener.onAdSuccess(adViews);
        }, () -> mListener.onAdFailed(new NativeAdError(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL)));
    }

    private class TempletAdView implements INativeTempletAdView {
        private final View mView;

        TempletAdView(View view) {
            mView = view;
        }

        @Override
        public View getAdView() {
            return mView;
        }

        @Override
        public void render() {
            mListener.onRenderSuccess(this);
            mListener.onAdShow(this);
            later(() -> {
                mListener.onAdClick(this);
                later(() -> mListener.onAdClose(this));
            });
        }

        @Override
        public void destroy() {
            destroyAd();
        }
    }
}
