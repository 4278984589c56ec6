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
import java.util.function.Consumer;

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
     * After the request, serves the ads queued for this placement, or answers no fill when none
     * is queued.
     */
    void load(final Consumer<List<Object>> served, final Runnable noFill) {
        later(() -> {
            List<Object> ads = MobAdManager.getInstance().takeAds(mPosId);
            if (ads == null || ads.isEmpty()) {
                noFill.run();
            } else {
                served.accept(ads);
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
    }
}
