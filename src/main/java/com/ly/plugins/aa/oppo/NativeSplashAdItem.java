/*
 * Builds a native splash ad from one cached record for this placement. load() asks NativeLoadData
 * for data and removes one record. It wraps the record as a NativeAd, and NativeAdUtil turns it
 * into a NativePublicSplash, whose events are passed on to this item. The splash's load runs on a
 * new thread, so its listener callbacks may arrive off the calling thread. show() and destroy()
 * work on the same mSplashAd field that load() sets.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.view.View;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativeAdUtil;
import com.ly.child.ads.NativePublicSplash;
import com.ly.child.ads.NativePublicSplashListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;

/**
 * 开屏广告
 */
public class NativeSplashAdItem extends BaseSplashAdItem {

    public static final String TAG = "OppoAdsTag";
    /**
     * Splash wrapper built from the popped record. It is null before loading and after destroy().
     */
    private NativePublicSplash mSplashAd;

    public NativeSplashAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
        // Named reference to this item, used from the nested listeners and the NativeAd wrapper.
        final NativeSplashAdItem adItem = this;
        NativeLoadData.load(activity, getAdPlacementId(), new NativeLoadData.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                // Re-checks the shared cache because the data may have been cached already. If
                // nothing is left, the load fails with code 3000.
                if (NativeLoadData.getLoadedDataSize(adItem.getAdPlacementId()) > 0) {
                    // Consumes the head record, so no other item will receive it.
                    final INativeAdData nativeAdData = NativeLoadData.useLoadedData(adItem.getAdPlacementId());
                    NativeAd nativeAd = new NativeAd() {
                        @Override
                        public boolean isApp() {
                            // The record counts as an app ad only for interaction type 2.
                            return nativeAdData.getInteractionType() == 2;
                        }

                        @Override
                        public String getTitle() {
                            return nativeAdData.getTitle();
                        }

                        @Override
                        public String getDesc() {
                            return nativeAdData.getDesc();
                        }

                        @Override
                        public String getIconUrl() {
                            // Only the first icon file is used. If the list is null or empty, the
                            // result is null.
                            if (nativeAdData.getIconFiles() != null && nativeAdData.getIconFiles().size() > 0) {
                                return ((INativeAdFile) nativeAdData.getIconFiles().get(0)).getUrl();
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public String getImgUrl() {
                            // Same rule for the splash image: the first file's URL, otherwise
                            // null.
                            if (nativeAdData.getImgFiles() != null && nativeAdData.getImgFiles().size() > 0) {
                                return ((INativeAdFile) nativeAdData.getImgFiles().get(0)).getUrl();
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public String getLogoUrl() {
                            return "";
                        }

                        @Override
                        public boolean isAppInstalled() {
                            return false;
                        }

                        // These two methods pass the splash view's exposure and clicks on to the
                        // SDK record.
                        @Override
                        public void onExposured(View adView) {
                            nativeAdData.onAdShow(adView);
                        }

                        @Override
                        public void onClicked(View adView) {
                            nativeAdData.onAdClick(adView);
                        }

                        @Override
                        public void destroy() {

                        }
                    };
                    // The wrapper handles the layout. The listener is attached before load()
                    // starts on the thread below.
                    mSplashAd = NativeAdUtil.createNativePublicSplash(adItem.getAdParam(), nativeAd);
                    mSplashAd.setAdListener(new NativePublicSplashListener() {
                        @Override
                        public void onLoadSuccess() {
                            adItem.onLoadSuccess();
                        }

                        @Override
                        public void onLoadFail(AdError error) {
                            // The splash is torn down before the failure is reported. Show failure
                            // and close use the same order.
                            adItem.destroy();
                            adItem.onLoadFail(error);
                        }

                        @Override
                        public void onShowSuccess() {
                            adItem.onShowSuccess();
                        }

                        @Override
                        public void onShowFailed(AdError error) {
                            adItem.destroy();
                            adItem.onShowFailed(error);
                        }

                        @Override
                        public void onClosed() {
                            adItem.destroy();
                            adItem.onClosed();
                        }

                        @Override
                        public void onClicked() {
                            adItem.onClicked();
                        }
                    });
                    // The splash waits for its images, so it loads off the UI thread.
                    new Thread(mSplashAd::load).start();
                } else {
                    adItem.onLoadFail(new AdError(3000));
                }
            }

            @Override
            public void onLoadFail(NativeAdError error) {
                // An SDK fetch error maps to code 3000, with the SDK's code and message attached.
                AdError adError = new AdError(3000);
                adError.setSdkCode(error.getCode());
                adError.setSdkMsg(error.getMsg());
                adItem.onLoadFail(adError);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // If there is no splash, the item is destroyed and failure 3003 is reported.
        if (mSplashAd != null) {
            mSplashAd.show(activity);
        } else {
            destroy();
            onShowFailed(new AdError(3003, "no ad"));
        }
    }

    @Override
    public void destroy() {
        if (mSplashAd != null) {
            // The field is cleared first, so a destroy() that happens again during the wrapper's
            // teardown finds null.
            NativePublicSplash splashAd = mSplashAd;
            mSplashAd = null;
            splashAd.destroy();
        }
    }
}
