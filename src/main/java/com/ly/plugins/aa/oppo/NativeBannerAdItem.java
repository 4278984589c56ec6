/*
 * Loads a native banner by taking one cached ad record for this placement from NativeLoadData. The
 * record is wrapped as a NativeAd and passed to NativeAdUtil, which builds the NativePublicBanner
 * that draws it. The banner's listener then forwards each of its events to this item. load(),
 * show() and destroy() all work on the mBannerAd field. show() works only after load() has built a
 * banner, and the banner's load-fail, show-fail and close events clear that field again.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.view.View;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativeAdUtil;
import com.ly.child.ads.NativePublicBanner;
import com.ly.child.ads.NativePublicBannerListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;

public class NativeBannerAdItem extends BaseBannerAdItem {
    public static final String TAG = "OppoAdsTag";
    /**
     * Banner built from the popped record. It is null before data has been loaded and after
     * destroy().
     */
    private NativePublicBanner mBannerAd;

    public NativeBannerAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
        // Named reference to this item, for use inside the anonymous listeners below, where this
        // would mean the listener itself.
        final NativeBannerAdItem adItem = this;
        NativeLoadData.load(activity, getAdPlacementId(), new NativeLoadData.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                // The cache is checked again because onLoadSuccess fires both when data was
                // already cached and after a fresh fetch. If the list is empty, for instance
                // because another item for the same placement took the last record, the load fails
                // with code 3000.
                if (NativeLoadData.getLoadedDataSize(adItem.getAdPlacementId()) > 0) {
                    // Removes the head record from the shared list, so this record goes to this
                    // item alone.
                    final INativeAdData nativeAdData = NativeLoadData.useLoadedData(adItem.getAdPlacementId());
                    NativeAd nativeAd = new NativeAd() {
                        @Override
                        public boolean isApp() {
                            // Interaction type 2 counts as an app ad; any other value does not.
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
                            // Only the first icon file is used. A null or empty file list gives a
                            // null URL.
                            if (nativeAdData.getIconFiles() != null && nativeAdData.getIconFiles().size() > 0) {
                                return ((INativeAdFile) nativeAdData.getIconFiles().get(0)).getUrl();
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public String getImgUrl() {
                            // As with the icon, only the first image file is used, and there is
                            // null when none exists.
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

                        // The banner reports exposure and clicks on its view back to the SDK
                        // record through these two methods.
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

                    // The wrapper does the layout and rendering. Its load() call below is what
                    // produces the listener events.
                    mBannerAd = NativeAdUtil.createNativePublicBanner(adItem.getAdParam(), nativeAd);
                    mBannerAd.setAdListener(new NativePublicBannerListener() {
                        @Override
                        public void onLoadSuccess() {
                            adItem.onLoadSuccess();
                        }

                        @Override
                        public void onLoadFail(AdError error) {
                            // The banner is released before the failure is reported upward. Show
                            // failures and closes below follow the same order.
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
                    // Called only after setAdListener, so the wrapper already has a listener when
                    // it reports success or failure.
                    mBannerAd.load();
                } else {
                    adItem.onLoadFail(new AdError(3000));
                }
            }

            @Override
            public void onLoadFail(NativeAdError error) {
                // An SDK fetch error becomes code 3000, with the SDK's own code and message
                // attached.
                AdError adError = new AdError(3000);
                adError.setSdkCode(error.getCode());
                adError.setSdkMsg(error.getMsg());
                adItem.onLoadFail(adError);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // With no built banner, show reports failure 3003. In this class the failure is reported
        // before destroy() runs.
        if (mBannerAd != null) {
            mBannerAd.show(activity);
        } else {
            onShowFailed(new AdError(3003, "no ad"));
            destroy();
        }
    }

    @Override
    public void destroy() {
        if (mBannerAd != null) {
            // The field is cleared before the old banner is destroyed. A second destroy(),
            // including one reached from a callback during the wrapper's destroy, then finds null
            // and does nothing.
            NativePublicBanner bannerAd = mBannerAd;
            mBannerAd = null;
            bannerAd.destroy();
        }
    }
}
