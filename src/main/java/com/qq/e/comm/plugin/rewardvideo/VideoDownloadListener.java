package com.qq.e.comm.plugin.rewardvideo;

import com.qq.e.comm.plugin.download.core.DownloadListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Hears the end of a reward video's download: on success the ad sends its cached event, on
 * failure it reports the failure and the callback hears onCacheFailed.
 */
class VideoDownloadListener implements DownloadListener {
    private volatile RewardVideoAd2 ad;
    // Held weakly, like the ad's own callback: the owner keeps it alive.
    private volatile WeakReference<RewardVideoCallback> callback;

    void setAd(RewardVideoAd2 ad) {
        this.ad = ad;
    }

    void setCallback(RewardVideoCallback callback) {
        this.callback = new WeakReference<RewardVideoCallback>(callback);
    }

    @Override
    public void onCompleted(String key, File file) {
        // The volatile field is read once, so the null check and the call use the same ad.
        RewardVideoAd2 ad = this.ad;
        if (ad != null) {
            ad.notifyCacheSucceeded();
        }
    }

    @Override
    public void onFailed(String key, Exception error) {
        // 5002 reaches the ad's listener later on the main thread, while onCacheFailed below runs
        // at once on this thread.
        RewardVideoAd2 ad = this.ad;
        if (ad != null) {
            ad.reportDownloadFailure();
        }
        // Null when setCallback() was never called or the owner let the callback be collected.
        RewardVideoCallback cb = callback == null ? null : callback.get();
        if (cb != null) {
            cb.onCacheFailed();
        }
    }
}
