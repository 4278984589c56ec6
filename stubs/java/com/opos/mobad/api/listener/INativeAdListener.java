/*
 * Stand-in for the OPPO mobile ad SDK's native ad listener.
 */
package com.opos.mobad.api.listener;

import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeAdListener {
    void onAdSuccess(List<INativeAdData> adDataList);

    void onAdFailed(NativeAdError error);

    /**
     * One ad of an answer failed.
     */
    void onAdError(NativeAdError error, INativeAdData adData);
}
