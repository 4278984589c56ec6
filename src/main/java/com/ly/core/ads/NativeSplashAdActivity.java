package com.ly.core.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.core.AM;
import com.ly.core.ads.internal.NativeSplashWrapper;
import com.lywx.framework.R;

/**
 * Shows a loaded native splash full screen: poster, icon, title and logo. It takes the splash
 * back by the intent's id, reports show, click and close to the splash's listener, and finishes
 * on close.
 */
public class NativeSplashAdActivity extends Activity {

    NativeSplashWrapper mSplash;
    /**
     * Keeps the close from being reported twice when both the back key and the close button fire.
     */
    boolean mIsClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash can be fetched only once, so an activity started again with the same id
        // finds nothing and finishes at once.
        mSplash = AM.fetchNativeSplash(getIntent().getIntExtra("id", 0));
        if (mSplash == null || mSplash.mNativeAd == null) {
            finish();
            return;
        }

        // 0 is portrait, 1 landscape, as the splash put it in the intent.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 0) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.ly_native_splash);

        ((ImageView) findViewById(R.id.img_poster)).setImageBitmap(mSplash.mAdPosterBitmap);
        ((ImageView) findViewById(R.id.img_icon)).setImageBitmap(mSplash.mAdIconBitmap);
        ((ImageView) findViewById(R.id.img_logo)).setImageBitmap(mSplash.mAdLogoBitmap);
        String title = mSplash.mNativeAd.getTitle();
        ((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : "");

        View adView = findViewById(android.R.id.content);
        adView.setOnClickListener(v -> {
            // The listener may destroy the splash on click, which clears its ad.
            if (mSplash.mNativeAd != null) {
                mSplash.mNativeAd.onClicked(v);
            }
            // The click reaches the listener even when the ad has already been cleared.
            mSplash.mAdListener.onClicked();
        });
        findViewById(R.id.close).setOnClickListener(v -> close());

        // Exposure is reported on the content view, the same view that takes the clicks.
        mSplash.mNativeAd.onExposured(adView);
        mSplash.mAdListener.onShowSuccess();
    }

    @Override
    public void onBackPressed() {
        // Back goes through close() instead of the default finish, so the close is always
        // reported.
        close();
    }

    /**
     * Reports the close once and finishes.
     */
    void close() {
        if (!mIsClosed) {
            mIsClosed = true;
            mSplash.mAdListener.onClosed();
            finish();
        }
    }
}
