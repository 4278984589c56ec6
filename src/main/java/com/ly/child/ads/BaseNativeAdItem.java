package com.ly.child.ads;

import android.app.Activity;

import com.ly.core.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad data: the item hands each ad the network gave to the game, which draws it itself.
 */
public abstract class BaseNativeAdItem extends BaseAdItem {
    private final List<NativeAd> mNativeAds = new ArrayList<>();

    public BaseNativeAdItem(NativeAdParam adParam) {
        super(adParam);
    }

    /**
     * The data is drawn by the game, so there is nothing to show here.
     */
    @Override
    public void show(Activity activity) {
    }

    @Override
    public void destroy() {
        for (NativeAd nativeAd : mNativeAds) {
            nativeAd.destroy();
        }
        mNativeAds.clear();
    }

    protected void createNativeAd(NativeAd nativeAd) {
        mNativeAds.add(nativeAd);
        AdManager.getInstance().onNativeAd(this, nativeAd);
    }
}
