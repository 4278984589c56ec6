/*
 * Stand-in for the OPPO mobile ad SDK's reward video ad: loaded once a queued ad arrives; shown,
 * the video plays, the user clicks it, the video completes and rewards, and the user closes it.
 */
package com.opos.mobad.api.ad;

import android.content.Context;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IRewardVideoAdListener;

import java.util.List;

public class RewardVideoAd extends BaseAd {
    /**
     * The stand-in video's length, in milliseconds.
     */
    private static final long VIDEO_LENGTH = 15000;
    private final IRewardVideoAdListener mListener;
    private List<Object> mAds;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super(posId);
        mListener = listener;
    }

    public void loadAd() {
        load(ads -> {
            mAds = ads;
            mListener.onAdSuccess();
        }, () -> mListener.onAdFailed(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL));
    }

    public void showAd() {
        if (mAds == null) {
            mListener.onVideoPlayError(MobAdManager.MSG_NO_FILL);
            return;
        }
        mAds = null;
        mListener.onVideoPlayStart();
        later(() -> {
            mListener.onAdClick(0);
            later(() -> {
                mListener.onVideoPlayComplete();
                mListener.onReward();
                later(() -> mListener.onVideoPlayClose(VIDEO_LENGTH));
            });
        });
    }
}
