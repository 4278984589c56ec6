/*
 * Shows a splash ad inside a splash screen that the base class creates, and reports the outcome
 * through the base-class callbacks. load reports success at once, so the SDK ad is only requested
 * in show, after createSplashActivity hands back a bridge to that screen. The bridge and the SDK
 * ad are kept in fields so destroy can close the screen and release the ad. Every close and
 * failure path calls destroy before reporting onClosed or onShowFailed.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.util.Log;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.SplashBridge;
import com.ly.child.ads.SplashCallback;
import com.ly.utils.AppInfoUtil;
import com.opos.mobad.api.ad.SplashAd;
import com.opos.mobad.api.listener.ISplashAdListener;
import com.opos.mobad.api.params.SplashAdParams;

public class SplashAdItem extends BaseSplashAdItem {

    public static final String TAG = "OppoAdsTag";

    public SplashAdItem(AdParam adParam) {
        super(adParam);
    }

    private SplashAd mSplashAd;
    private SplashBridge mSplashBridge;

    @Override
    public void load(Activity activity) {
        // Nothing is fetched here, so the real request and any failure surface only in show.
        onLoadSuccess();
    }

    @Override
    public void show(Activity activity) {
        // Captured so the nested anonymous listeners can reach this item's callbacks.
        final SplashAdItem adItem = this;

        createSplashActivity(activity, new SplashCallback() {
            @Override
            public void onShow(SplashBridge splashBridge) {
                // Kept so destroy can close the splash screen and the ad listener can clear its
                // timeout.
                mSplashBridge = splashBridge;

                // Fetch timeout is 3 * 1000 = 3000 ms; title and description come from the app's
                // name and version name.
                SplashAdParams params = (new SplashAdParams.Builder()).setFetchTimeout(3 * 1000).setTitle(AppInfoUtil.getAppName()).setDesc(AppInfoUtil.getVersionName()).build();
                // The ad is built on the bridge's activity, not the one passed to show, so it
                // attaches to the splash screen.
                mSplashAd = new SplashAd(mSplashBridge.getActivity(), adItem.getAdPlacementId(), new ISplashAdListener() {
                    public void onAdShow() {
                        Log.d(TAG, "SplashAd onAdPresent");
                        // Stops the bridge's timeout once the ad is on screen, before success is
                        // reported.
                        if(null != mSplashBridge) {
                            mSplashBridge.clearTimeout();
                        }
                        adItem.onShowSuccess();
                    }

                    public void onAdDismissed() {
                        Log.d(TAG, "SplashAd onAdDismissed");
                        adItem.destroy();
                        adItem.onClosed();
                    }

                    // Both failure overloads behave the same: error 3001 carrying the SDK message,
                    // after the ad and screen are destroyed.
                    public void onAdFailed(String msg) {
                        Log.d(TAG, "SplashAd onAdFailed, msg: " + msg);
                        AdError error = new AdError(3001);
                        error.setSdkMsg(msg);
                        adItem.destroy();
                        adItem.onShowFailed(error);
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, "SplashAd onAdClick");
                        adItem.onClicked();
                    }

                    public void onAdFailed(int code, String msg) {
                        Log.d(TAG, "SplashAd onAdFailed: " + code + ": " + msg);
                        AdError error = new AdError(3001);
                        error.setSdkMsg(msg);
                        adItem.destroy();
                        adItem.onShowFailed(error);
                    }
                }, params);
            }

            @Override
            public void onFail() {
                adItem.destroy();
                adItem.onShowFailed(new AdError(3003));
            }

            @Override
            public void onClose() {
                adItem.destroy();
                adItem.onClosed();
            }
        });
    }

    @Override
    public void destroy() {
        if (mSplashBridge != null) {
            mSplashBridge.close();
        }

        if (mSplashAd != null) {
            // Clearing the field before destroyAd means a repeated or re-entrant destroy will not
            // release the same ad twice.
            SplashAd ad = mSplashAd;
            mSplashAd = null;
            ad.destroyAd();
        }
    }
}
