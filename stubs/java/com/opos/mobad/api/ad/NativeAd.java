/*
 * Stand-in for the OPPO mobile ad SDK's native ad request: it answers with the native ad data a
 * caller queued for the placement (null entries as queued), else fails as "no fill".
 */
package com.opos.mobad.api.ad;

import android.content.Context;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends BaseAd {
    private final INativeAdListener mListener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(posId);
        mListener = listener;
    }

    public void loadAd() {
        load(ads -> {
            List<INativeAdData> adDataList = new ArrayList<>();
            for (Object ad : ads) {
                adDataList.add((INativeAdData) ad);
            }
            mListener.onAdSuccess(adDataList);
        }, () -> mListener.onAdFailed(new NativeAdError(MobAdManager.CODE_NO_FILL, MobAdManager.MSG_NO_FILL)));
    }
}
