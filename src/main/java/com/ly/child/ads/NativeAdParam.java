package com.ly.child.ads;

/**
 * Parameters of a native ad data request.
 */
public class NativeAdParam extends AdParam {
    public NativeAdParam(String adPlacementId) {
        super(adPlacementId);
    }
}
