package com.ly.child.ads;

/**
 * An interstitial: a full-screen ad shown over the game until it closes.
 */
public abstract class BaseInterstitialAdItem extends BaseAdItem {
    public BaseInterstitialAdItem(AdParam adParam) {
        super(adParam);
    }
}
