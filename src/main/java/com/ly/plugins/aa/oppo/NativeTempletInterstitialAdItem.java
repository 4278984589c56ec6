/*
 * Loads a template interstitial straight from the SDK, without the shared NativeLoadData cache. On
 * the SDK's success the first returned template view is wrapped as a NativeTempAd. NativeAdUtil
 * turns it into a NativeTempPublicInterstitial, and load success is reported at once, since the
 * wrapper has no load step of its own. Events come from two listeners: the SDK template listener
 * and the wrapper's listener. show() uses mInterstitialAd, which only a successful load sets.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.view.View;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.NativeAdUtil;
import com.ly.child.ads.NativeTempAd;
import com.ly.child.ads.NativeTempPublicInterstitial;
import com.ly.child.ads.NativeTempPublicInterstitialListener;
import com.opos.mobad.api.ad.NativeTempletAd;
import com.opos.mobad.api.listener.INativeTempletAdListener;
import com.opos.mobad.api.params.INativeTempletAdView;
import com.opos.mobad.api.params.NativeAdError;

import java.util.List;

/**
 * 原声模板插屏广告
 */
public class NativeTempletInterstitialAdItem extends BaseInterstitialAdItem {

    public static final String TAG = "OppoAdsTag";
    /**
     * Wrapper set by a successful load. It is cleared by destroy().
     */
    NativeTempPublicInterstitial mInterstitialAd;

    public NativeTempletInterstitialAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
        final NativeTempletInterstitialAdItem me = this;
        NativeTempletAd adTemplet = new NativeTempletAd(activity, getAdPlacementId(), null, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                // Only the first template view in the list is used. An empty or null list, or a
                // null first view, fails with code 3000 and a message.
                if (list != null && list.size() > 0) {
                    final INativeTempletAdView ad = list.get(0);
                    if (ad != null) {

                        NativeTempAd nativeTempAd = new NativeTempAd() {
                            @Override
                            public View getAdView() {
                                return ad.getAdView();
                            }

                            // When the wrapper reports exposure, the template view is rendered.
                            // The render result comes back through onRenderSuccess or
                            // onRenderFailed.
                            @Override
                            public void onExposured(View adView) {
                                ad.render();
                            }

                            @Override
                            public void onClicked(View adView) {

                            }

                            // Destroying the wrapped ad destroys the SDK template view as well.
                            @Override
                            public void destroy() {
                                ad.destroy();
                            }
                        };

                        mInterstitialAd = NativeAdUtil.createNativeTempPublicInterstitial(me.getAdParam(), nativeTempAd);
                        mInterstitialAd.setAdListener(new NativeTempPublicInterstitialListener() {
                            @Override
                            public void onShowSuccess() {
                                me.onShowSuccess();
                            }

                            @Override
                            public void onShowFailed(AdError error) {
                                me.destroy();
                                me.onShowFailed(error);
                            }

                            @Override
                            public void onClosed() {
                                // A close from the wrapper releases it, then reports a reward and
                                // the close.
                                me.destroy();
                                me.onReward();
                                me.onClosed();
                            }
                        });

                        // Reported as soon as the wrapper exists, with no further loading step.
                        me.onLoadSuccess();
                    } else {
                        me.onLoadFail(new AdError(3000, "native temp adview is null"));
                    }
                } else {
                    me.onLoadFail(new AdError(3000, "no native temp"));
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                // An SDK load failure becomes code 3000, with the SDK's code and message.
                AdError adError = new AdError(3000);
                adError.setSdkCode(error.getCode());
                adError.setSdkMsg(error.getMsg());
                me.onLoadFail(adError);
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
            }

            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView iNativeTempletAdView) {
                // A render failure happens once showing has begun, so it is reported as a show
                // failure rather than a load failure.
                AdError adError = new AdError(3000);
                adError.setSdkCode(error.getCode());
                adError.setSdkMsg(error.getMsg());
                me.onShowFailed(adError);
            }

            @Override
            public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
                me.onClicked();
            }

            @Override
            public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
                // The SDK's own show event also reports show success.
                me.onShowSuccess();
            }

            @Override
            public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
                // A close from the SDK template destroys the wrapper and reports a close, but no
                // reward.
                me.destroy();
                me.onClosed();
            }
        });
        adTemplet.loadAd();
    }

    @Override
    public void show(Activity activity) {
        // Without a wrapper, destroy() runs and failure 3003 is reported.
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
            // Clears the field before destroying the wrapper, so a nested destroy() does nothing.
            NativeTempPublicInterstitial interstitialAd = mInterstitialAd;
            mInterstitialAd = null;
            interstitialAd.destroy();
        }
    }
}
