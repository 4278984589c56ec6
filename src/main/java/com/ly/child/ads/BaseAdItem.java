package com.ly.child.ads;

import android.app.Activity;

import com.ly.core.ads.AdManager;

/**
 * One ad of one placement, made by an ad agent. The game loads, shows and destroys it through
 * AdManager; every event the item reports goes back to the game.
 */
public abstract class BaseAdItem {
    private final AdParam mAdParam;

    public BaseAdItem(AdParam adParam) {
        this.mAdParam = adParam;
    }

    public AdParam getAdParam() {
        return mAdParam;
    }

    public String getAdPlacementId() {
        return mAdParam.getAdPlacementId();
    }

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    /**
     * Releases the ad; the item can be loaded again afterwards.
     */
    public void destroy() {
    }

    protected void onLoadSuccess() {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_LOAD_SUCCESS, null);
    }

    protected void onLoadFail(AdError adError) {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_LOAD_FAIL, adError);
    }

    protected void onShowSuccess() {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_SHOW_SUCCESS, null);
    }

    protected void onShowFailed(AdError adError) {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_SHOW_FAILED, adError);
    }

    protected void onClicked() {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_CLICKED, null);
    }

    protected void onClosed() {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_CLOSED, null);
    }

    protected void onReward() {
        AdManager.getInstance().onAdEvent(this, AdManager.EVENT_REWARD, null);
    }
}
