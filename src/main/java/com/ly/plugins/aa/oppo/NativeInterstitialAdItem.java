/*
 * Builds a native interstitial from one ad record that NativeLoadData has cached for this
 * placement. load() makes sure the shared cache holds data and pops the head record. It wraps that
 * record as a NativeAd and lets NativeAdUtil turn it into a NativePublicInterstitial, whose
 * listener relays events to this item. show() needs the mInterstitialAd that load() left behind.
 * Closing the interstitial reports a reward before the close.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.view.View;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativeAdUtil;
import com.ly.child.ads.NativePublicInterstitial;
import com.ly.child.ads.NativePublicInterstitialListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;

/**
 * 原声插屏
 */
public class NativeInterstitialAdItem extends BaseInterstitialAdItem {
    public static final String TAG = "OppoAdsTag";
    /**
     * Interstitial wrapper created after a record is popped. It is reset to null by destroy().
     */
    private NativePublicInterstitial mInterstitialAd;

    public NativeInterstitialAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
        // Lets the nested anonymous classes reach this item, because inside them this refers to
        // the listener.
        final NativeInterstitialAdItem adItem = this;
        NativeLoadData.load(activity, getAdPlacementId(), new NativeLoadData.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                // onLoadSuccess is also reached when cached data already existed, so the list is
                // checked again. Empty means load failure 3000.
                if (NativeLoadData.getLoadedDataSize(adItem.getAdPlacementId()) > 0) {
                    // Takes the head record out of the shared list, so the next item to load gets
                    // the following record.
                    final INativeAdData nativeAdData = NativeLoadData.useLoadedData(adItem.getAdPlacementId());
                    NativeAd nativeAd = new NativeAd() {
                        @Override
                        public boolean isApp() {
                            // Only interaction type 2 marks the record as an app ad.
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
                            // The first icon file's URL is used. A missing or empty list yields
                            // null.
                            if (nativeAdData.getIconFiles() != null && nativeAdData.getIconFiles().size() > 0) {
                                return ((INativeAdFile) nativeAdData.getIconFiles().get(0)).getUrl();
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public String getImgUrl() {
                            // Same rule for the main image: the first file only, or null.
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

                        // Exposure and click events on the interstitial's view are passed straight
                        // to the SDK record.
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
                    // NativeAdUtil lays the record out as an interstitial. Its load() is started
                    // only after the listener is attached.
                    mInterstitialAd = NativeAdUtil.createNativePublicInterstitial(adItem.getAdParam(), nativeAd);
                    mInterstitialAd.setAdListener(new NativePublicInterstitialListener() {
                        @Override
                        public void onLoadSuccess() {
                            adItem.onLoadSuccess();
                        }

                        @Override
                        public void onLoadFail(AdError error) {
                            // On load failure the wrapper is destroyed first, then the failure
                            // goes up.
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
                            // A close is reported as a reward followed by a close, after the
                            // wrapper has been released.
                            adItem.destroy();
                            adItem.onReward();
                            adItem.onClosed();
                        }

                        @Override
                        public void onClicked() {
                            adItem.onClicked();
                        }
                    });
                    // The listener is already set, so any result this load reports reaches the
                    // item.
                    mInterstitialAd.load();
                } else {
                    adItem.onLoadFail(new AdError(3000));
                }
            }

            @Override
            public void onLoadFail(NativeAdError error) {
                // An SDK fetch failure is reported with code 3001, carrying the SDK code and
                // message. The empty-cache case above uses 3000 instead.
                AdError adError = new AdError(3001);
                adError.setSdkCode(error.getCode());
                adError.setSdkMsg(error.getMsg());
                adItem.onLoadFail(adError);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Shows only a built interstitial. Otherwise destroy() runs first, then failure 3003 is
        // reported.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            destroy();
            onShowFailed(new AdError(3003, "no ad"));
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // Nulls the field before calling destroy on the old wrapper. A re-entrant destroy()
            // call therefore sees null and skips.
            NativePublicInterstitial interstitialAd = mInterstitialAd;
            mInterstitialAd = null;
            interstitialAd.destroy();
        }
    }
}
