/*
 * Requests OPPO native ad data for one placement and wraps each returned INativeAdData as a
 * framework NativeAd, which is handed to createNativeAd. load builds the listener, releases the
 * previous NativeAd request and starts a new one. Each wrapper reads the title, the description
 * and the first icon and image URLs from the SDK data, and passes exposure and click views back to
 * it. A failed request becomes load error 3000 with the SDK code and message, while errors about a
 * single ad are only logged.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ly.child.ads.AdError;
import com.ly.child.ads.BaseNativeAdItem;
import com.ly.child.ads.NativeAdParam;
import com.opos.mobad.api.ad.NativeAd;
import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;

import java.util.List;

public class NativeAdItem extends BaseNativeAdItem {
    public static final String TAG = "OppoAdsTag";
    private int mLoadCount;
    /**
     * The SDK request of the last load, released by the next load and by destroy().
     */
    private NativeAd mNativeAd;

    public NativeAdItem(NativeAdParam adParam, int loadCount) {
        super(adParam);
        this.mLoadCount = loadCount;
    }

    @Override
    public void load(Activity activity) {
        final NativeAdItem adItem = this;
        INativeAdListener nativeAdListener = new INativeAdListener() {
            @Override
            public void onAdSuccess(List adDataList) {
                // A null list is ignored without calling onLoadFail, and null entries are skipped.
                // Each non-null entry gets its own wrapper: three entries give three
                // createNativeAd calls, and an all-null list gives none.
                if (adDataList != null) {
                    Log.d("OppoAdsTag", "loadNativeAdData onAdSuccess: " + adDataList.size());
                    for (final INativeAdData adData : (List<INativeAdData>) adDataList) {
                        if (adData != null) {
                            adItem.createNativeAd(new com.ly.child.ads.NativeAd() {
                                @Override
                                public boolean isApp() {
                                    return adData.getInteractionType() == 2;
                                }

                                @Override
                                public boolean isAppInstalled() {
                                    // Always reports the app as not installed, without asking the
                                    // SDK data.
                                    return false;
                                }

                                @Override
                                public String getTitle() {
                                    return adData.getTitle();
                                }

                                @Override
                                public String getDesc() {
                                    return adData.getDesc();
                                }

                                @Override
                                public String getLogoUrl() {
                                    // Every ad returns the same fixed logo URL, whatever the SDK
                                    // data says.
                                    return "http://cdn.example/share/native_tag.png";
                                }

                                @Override
                                public String getIconUrl() {
                                    // Only the first icon file is used; a null or empty list gives
                                    // null. For example, two icon files give the URL of the first
                                    // one.
                                    if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                                        return ((INativeAdFile) adData.getIconFiles().get(0)).getUrl();
                                    }
                                    return null;
                                }

                                @Override
                                public String getImgUrl() {
                                    // Images follow the same rule: the first file's URL, or null
                                    // when there are none.
                                    if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                                        return ((INativeAdFile) adData.getImgFiles().get(0)).getUrl();
                                    }
                                    return null;
                                }

                                @Override
                                public void onExposured(View view) {
                                    // The view the framework reports is passed back to the SDK
                                    // data object, so the show and the click are recorded against
                                    // this exact ad.
                                    adData.onAdShow(view);
                                }

                                @Override
                                public void onClicked(View view) {
                                    adData.onAdClick(view);
                                }

                                @Override
                                public void destroy() {
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                Log.d("OppoAdsTag", "loadNativeAdData onAdFailed: " + error.toString());
                AdError adError = new AdError(3000);
                adError.setSdkCode(error.getCode());
                adError.setSdkMsg(error.getMsg());
                adItem.onLoadFail(adError);
            }

            @Override
            public void onAdError(NativeAdError error, INativeAdData adData) {
                // An error about one ad is only logged and does not fail the load.
                Log.d("OppoAdsTag", "loadNativeAdData onAdError: " + error.toString());
            }
        };
        // Only one request is kept: the previous one is destroyed before the new NativeAd replaces
        // it, and each request gets its own listener.
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }
        mNativeAd = new NativeAd(activity, getAdPlacementId(), nativeAdListener);
        mNativeAd.loadAd();
    }

    @Override
    public void destroy() {
        // The base cleanup runs first. Clearing the field afterwards means a second destroy skips
        // the SDK release.
        super.destroy();
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
    }
}
