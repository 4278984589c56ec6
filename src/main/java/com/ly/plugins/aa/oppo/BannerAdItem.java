/*
 * Shows an OPPO banner for one placement and passes the SDK's events on to the base banner item.
 * load reports success at once, and the real request happens in show. show builds a BannerAd,
 * attaches its listener, starts loading, and places the SDK's view through showBannerAdView. The
 * close and failure callbacks tear the banner down through destroy before they report.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.util.Log;

import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.listener.IBannerAdListener;

public class BannerAdItem extends BaseBannerAdItem {
    public static final String TAG = "OppoAdsTag";
    private BannerAd mBannerAd;

    public BannerAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Activity activity) {
        // No SDK work happens here, because the ad is fetched in show. onLoadSuccess can therefore
        // fire again later from onAdReady.
        onLoadSuccess();
    }

    @Override
    public void show(Activity activity) {
        // The banner object is created on each show, keyed by the placement id from the AdParam.
        this.mBannerAd = new BannerAd(activity, getAdPlacementId());
        final BannerAdItem adItem = this;
        this.mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                Log.d("OppoAdsTag", "BannerAd onAdReady");
                adItem.onLoadSuccess();
            }

            @Override
            public void onAdClose() {
                Log.d("OppoAdsTag", "BannerAd onAdClose");
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onAdShow() {
                Log.d("OppoAdsTag", "BannerAd onAdShow");
                PluginUtil.resetGameFocus();
                adItem.onShowSuccess();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.d("OppoAdsTag", "BannerAd onAdFailed: " + reason);
                AdError error = new AdError(3001);
                error.setSdkMsg(reason);
                // A failure in either form releases the banner and removes its view before
                // onShowFailed, with error 3001 carrying the SDK message and, in the second form,
                // the status.
                adItem.destroy();
                adItem.onShowFailed(error);
            }

            @Override
            public void onAdFailed(int status, String reason) {
                Log.d("OppoAdsTag", "BannerAd onAdFailed: " + status + ": " + reason);
                AdError error = new AdError(3001);
                error.setSdkCode(status);
                error.setSdkMsg(reason);
                adItem.destroy();
                adItem.onShowFailed(error);
            }

            @Override
            public void onAdClick() {
                adItem.onClicked();
            }
        });
        this.mBannerAd.loadAd();
        // The view is attached right after loadAd returns, before onAdReady, so it is already in
        // place while the content is still loading.
        showBannerAdView(activity, this.mBannerAd.getAdView());
    }

    @Override
    public void destroy() {
        // The field is cleared before the view is removed and destroyAd runs, so a second destroy,
        // such as a close after a failure, does nothing.
        BannerAd bannerAd = this.mBannerAd;
        if (bannerAd != null) {
            this.mBannerAd = null;
            removeBannerAdView();
            bannerAd.destroyAd();
        }
    }
}
