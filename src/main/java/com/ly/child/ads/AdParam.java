package com.ly.child.ads;

/**
 * What the game asks an ad item for: the ad network's placement id.
 */
public class AdParam {
    private final String adPlacementId;

    public AdParam(String adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }
}
