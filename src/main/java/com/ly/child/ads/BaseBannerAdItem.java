package com.ly.child.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.PluginUtil;

/**
 * A banner: its view sits at the bottom of the ad container over the game.
 */
public abstract class BaseBannerAdItem extends BaseAdItem {
    private View mBannerView;

    public BaseBannerAdItem(AdParam adParam) {
        super(adParam);
    }

    /**
     * Puts the banner's view into the activity's ad container, in place of the one shown before.
     */
    protected void showBannerAdView(Activity activity, View bannerView) {
        removeBannerAdView();
        mBannerView = bannerView;
        PluginUtil.getAdContainer(activity).addView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    protected void removeBannerAdView() {
        if (mBannerView != null && mBannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
        }
        mBannerView = null;
    }
}
