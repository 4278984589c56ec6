package com.ly.core.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.NativeTempAd;
import com.ly.child.ads.NativeTempPublicInterstitial;
import com.ly.child.ads.NativeTempPublicInterstitialListener;
import com.lywx.framework.R;

/**
 * Interstitial dialog around a template ad's own view. The template draws and handles its own
 * clicks; this adds only the close view, and the user's dismissing the dialog counts as closing
 * the ad. destroy() ends the ad's use and tells the listener nothing.
 */
public class NativeTempInterstitialWrapper implements NativeTempPublicInterstitial {

    AdParam mAdParam;
    NativeTempAd mNativeTempAd;
    NativeTempPublicInterstitialListener mAdListener;
    Dialog mDialog;
    boolean mIsShown = false;
    boolean mIsDestroyed = false;

    public NativeTempInterstitialWrapper(AdParam adParam, NativeTempAd nativeTempAd) {
        this.mAdParam = adParam;
        this.mNativeTempAd = nativeTempAd;
    }

    @Override
    public void setAdListener(NativeTempPublicInterstitialListener listener) {
        this.mAdListener = listener;
    }

    /**
     * The listener must be set first, since no path checks it for null.
     */
    @Override
    public void show(Activity activity) {

        if (mIsDestroyed) {
            mAdListener.onShowFailed(new AdError(3001, "广告已销毁"));
            return;
        }

        // Checks run in this order: destroyed, then no ad view (3003), then already shown, which
        // returns silently.
        View adView = mNativeTempAd.getAdView();
        if (adView == null) {
            mAdListener.onShowFailed(new AdError(3003, "未加载成功"));
            return;
        }

        if (mIsShown) {
            return;
        }

        mIsShown = true;

        // The dialog belongs to the given activity, so it shows over the game's window.
        mDialog = new Dialog(activity, R.style.ly_InterstitialTheme);
        mDialog.setContentView(R.layout.ly_native_temp_interstitial);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        // A view has at most one parent, and addView on an attached view throws
        // IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout container = mDialog.findViewById(R.id.ly_temp_ad_container);
        container.addView(adView);

        // Closing goes through dismiss(), so it runs the listener below.
        mDialog.findViewById(R.id.close).setOnClickListener(v -> mDialog.dismiss());

        // The user's dismissal ends the ad: the template is released and the close reported once.
        mDialog.setOnDismissListener(dialogInterface -> {
            mIsDestroyed = true;

            mNativeTempAd.destroy();

            mAdListener.onClosed();
        });

        mDialog.show();

        // Exposure is reported after the dialog is showing.
        mNativeTempAd.onExposured(adView);

        mAdListener.onShowSuccess();
    }

    @Override
    public void destroy() {
        if (!mIsDestroyed) {
            mIsDestroyed = true;

            if (mDialog != null) {
                // The listener is cleared first, so destroy() reports no onClosed and the ad is
                // destroyed only once, on the line below.
                mDialog.setOnDismissListener(null);
                mDialog.dismiss();
            }
            mNativeTempAd.destroy();
        }
    }
}
