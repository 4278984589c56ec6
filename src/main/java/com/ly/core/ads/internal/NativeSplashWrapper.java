/*
 * Prepares a NativeAd's images for a splash screen that is shown by a separate activity. Each
 * instance gets a sequential id from a static counter. load() downloads the icon and poster into
 * public fields on the calling thread. show() adds the instance to a static list and starts the
 * activity class from AM with the id and an orientation flag as extras. fetchNativeSplash(id) then
 * removes and returns the matching instance. destroy() destroys the ad once and drops the
 * reference.
 */
package com.ly.core.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativePublicSplash;
import com.ly.child.ads.NativePublicSplashListener;
import com.ly.core.AM;
import com.ly.core.SdkManager;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeSplashWrapper implements NativePublicSplash {

    /**
     * Linear search under the list lock; a second fetch for the same id returns null because the
     * first one removed it.
     */
    public static NativeSplashWrapper fetchNativeSplash(int id) {
        synchronized (sNativeSplashList) {
            Iterator<NativeSplashWrapper> it = sNativeSplashList.iterator();
            while (it.hasNext()) {
                NativeSplashWrapper nativeSplash = it.next();
                if (nativeSplash.getId() == id) {
                    // 抓取后从列表中移除
                    it.remove();
                    return nativeSplash;
                }
            }
        }
        return null;
    }

    /**
     * Shared by all instances; both readers and writers lock on this list.
     */
    private static List<NativeSplashWrapper> sNativeSplashList = new ArrayList<>();
    private static int sCount = 0;
    public int id;
    public AdParam mAdParam;
    public NativeAd mNativeAd;
    public NativePublicSplashListener mAdListener;
    public Bitmap mAdLogoBitmap = null;
    /**
     * Filled by load(); public so the code that fetches this instance can read them.
     */
    public Bitmap mAdIconBitmap = null;
    public Bitmap mAdPosterBitmap = null;

    boolean mIsLoaded = false;
    boolean mIsShown = false;
    boolean mIsDestroyed = false;

    public NativeSplashWrapper(AdParam adParam, NativeAd nativeAd) {
        sCount++;
        // Ids start at 1 and increase with each instance created in the process.
        id = sCount;
        this.mAdParam = adParam;
        this.mNativeAd = nativeAd;
    }

    public int getId() {
        return id;
    }

    @Override
    public void setAdListener(NativePublicSplashListener listener) {
        this.mAdListener = listener;
    }

    @Override
    public void setAdLogo(Bitmap bitmap) {
        mAdLogoBitmap = bitmap;
    }

    @Override
    public void load() {

        if (mIsDestroyed) {
            mAdListener.onLoadFail(new AdError(3001, "广告已销毁"));
            return;
        }

        Context context = SdkManager.getInstance().getApplicationContext();

        // FutureTarget.get() blocks the calling thread, and the two downloads run one after
        // another.
        try {
            if (mNativeAd.getIconUrl() != null) {
                FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                        .asBitmap()
                        .load(mNativeAd.getIconUrl())
                        .submit();
                mAdIconBitmap = futureBitmap.get();
            }

            if (mNativeAd.getImgUrl() != null) {
                FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                        .asBitmap()
                        .load(mNativeAd.getImgUrl())
                        .submit();
                mAdPosterBitmap = futureBitmap.get();
            }

            mIsLoaded = true;

            // Success is reported on the calling thread, while failure is posted to the UI thread.
            mAdListener.onLoadSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            ThreadUtil.runOnUiThread(() -> {
                mAdListener.onLoadFail(new AdError(3001, "资源加载失败"));
            });
        }
    }

    @Override
    public void show(Activity activity) {

        if (mIsDestroyed) {
            mAdListener.onShowFailed(new AdError(3003, "广告已被销毁"));
            return;
        }

        if (!mIsLoaded) {
            mAdListener.onShowFailed(new AdError(3003, "未加载成功"));
            return;
        }

        if (mIsShown) {
            return;
        }

        mIsShown = true;

        // Adding and starting the activity under the lock keeps fetchNativeSplash from searching a
        // list that is being changed.
        synchronized (sNativeSplashList) {
            sNativeSplashList.add(this);
            Intent intent = new Intent(activity, AM.getNativeSplashAdActivityClass());
            intent.putExtra("id", id);
            // Extra is 0 for a portrait screen and 1 otherwise.
            intent.putExtra("orientation", AppUtils.isScreenPortrait(activity) ? 0 : 1);
            activity.startActivity(intent);
        }
    }

    @Override
    public void destroy() {
        if (!mIsDestroyed) {
            mIsDestroyed = true;

            mNativeAd.destroy();
            // Cleared after destroy; load() and show() return early on mIsDestroyed before
            // touching it.
            mNativeAd = null;
        }
    }
}
