/*
 * Part of the OPPO mobile ad SDK stand-in: what its ad classes share. An ad answers on the main
 * thread after the request, as the SDK's network does, and the user's steps (click, close) come
 * one by one afterwards; a destroyed ad hears nothing more.
 */
package com.opos.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.opos.mobad.api.MobAdManager;

import java.util.List;

abstract class BaseAd {
    final String mPosId;
    boolean mDestroyed;

    BaseAd(String posId) {
        mPosId = posId;
    }

    /**
     * Runs the step on the main thread after what is already queued there, unless the ad is
     * destroyed by then.
     */
    void later(final Runnable step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed) {
                step.run();
            }
        });
    }

    /**
     * The ads queued for this placement, or null: no fill.
     */
    List<Object> take() {
        List<Object> ads = MobAdManager.getInstance().takeAds(mPosId);
        return ads == null || ads.isEmpty() ? null : ads;
    }

    public void destroyAd() {
        mDestroyed = true;
    }
}
