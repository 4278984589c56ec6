/*
 * Wraps the SDK's rewarded video. load() creates a fresh RewardVideoAd whose listener turns each
 * SDK callback into this item's load, show, click, reward and close events. show() plays the video
 * that load() prepared, and destroy() releases it. The listener's mClosed flag ensures that a
 * close is reported only once per loaded ad.
 */
package com.ly.plugins.aa.oppo;

import android.app.Activity;
import android.util.Log;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseVideoAdItem;
import com.opos.mobad.api.ad.RewardVideoAd;
import com.opos.mobad.api.listener.IRewardVideoAdListener;

/**
 * OPPO视频奖励
 */
public class RewardVideoAdItem extends BaseVideoAdItem {
    public static final String TAG = "OppoAdsTag";
    /**
     * The current SDK video object. It is replaced on each load and nulled by destroy().
     */
    private RewardVideoAd mRewardVideoAd;

    public RewardVideoAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
        final RewardVideoAdItem adItem = this;
        // Each load() releases the previous SDK object before it makes the next one.
        destroy();
        mRewardVideoAd = new RewardVideoAd(activity, getAdPlacementId(), new IRewardVideoAdListener() {
            // The video's close and the landing page's close both end the ad; the first one counts.
            private boolean mClosed = false;

            @Override
            public void onAdSuccess() {
                Log.d(TAG, "RewardVideoAd onAdSuccess");
                adItem.onLoadSuccess();
            }

            @Override
            public void onAdFailed(String msg) {
                Log.d(TAG, "RewardVideoAd onAdFailed: " + msg);
                // Both failure overloads report code 3001. Only the second has an SDK code to
                // attach.
                AdError adError = new AdError(3001);
                adError.setSdkMsg(msg);
                adItem.onLoadFail(adError);
            }

            @Override
            public void onAdFailed(int retCode, String msg) {
                Log.d(TAG, "RewardVideoAd onAdFailed: " + retCode + ": " + msg);
                AdError adError = new AdError(3001);
                adError.setSdkCode(retCode);
                adError.setSdkMsg(msg);
                adItem.onLoadFail(adError);
            }

            @Override
            public void onAdClick(long currentPosition) {
                Log.d(TAG, "RewardVideoAd onAdClick: currentPosition = " + currentPosition);
                adItem.onClicked();
            }

            @Override
            public void onVideoPlayStart() {
                Log.d(TAG, "RewardVideoAd onVideoPlayStart");
                // The start of playback counts as the show succeeding.
                adItem.onShowSuccess();
            }

            @Override
            public void onVideoPlayComplete() {
                // Completion is only logged; the reward arrives through onReward.
                Log.d(TAG, "RewardVideoAd onVideoPlayComplete");
            }

            @Override
            public void onVideoPlayError(String msg) {
                Log.d(TAG, "RewardVideoAd onVideoPlayError: " + msg);
                // A playback error is reported as show failure 3003, using the SDK's message.
                adItem.onShowFailed(new AdError(3003, msg));
            }

            @Override
            public void onVideoPlayClose(long currentPosition) {
                Log.d(TAG, "RewardVideoAd onVideoPlayClose: currentPosition = " + currentPosition);
                if (mClosed) {
                    return;
                }
                mClosed = true;
                // The video is released before the close is reported.
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onLandingPageOpen() {
                Log.d(TAG, "RewardVideoAd onLandingPageOpen");
            }

            @Override
            public void onLandingPageClose() {
                Log.d(TAG, "RewardVideoAd onLandingPageClose");
                // Closing the landing page also ends the ad, unless the video's close already did.
                if (mClosed) {
                    return;
                }
                mClosed = true;
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onReward(Object... msg) {
                Log.d(TAG, "RewardVideoAd onReward");
                // The SDK's reward callback is the only place this item reports a reward.
                adItem.onReward();
            }
        });
        mRewardVideoAd.loadAd();
    }

    @Override
    public void show(Activity activity) {
        // showAd() needs the object that load() created. Without one, failure 3003 is reported
        // after destroy().
        if (mRewardVideoAd != null) {
            mRewardVideoAd.showAd();
        } else {
            destroy();
            onShowFailed(new AdError(3003, "no ad"));
        }
    }

    @Override
    public void destroy() {
        if (mRewardVideoAd != null) {
            // The field is nulled before destroyAd(), so a repeated destroy(), such as the one at
            // the start of load(), finds nothing to release.
            RewardVideoAd rewardVideoAd = mRewardVideoAd;
            mRewardVideoAd = null;
            rewardVideoAd.destroyAd();
        }
    }
}
