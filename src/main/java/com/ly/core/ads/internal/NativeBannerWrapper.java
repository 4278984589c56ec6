/*
 * Wraps a NativeAd as a banner view that is its own content. load() inflates one of two layouts
 * depending on whether the ad is for an app and fills in title and description. It then fetches
 * the icon on a worker thread and binds it on the UI thread, together with any logo given earlier
 * through setAdLogo, before marking the banner loaded. show() needs that successful load: it
 * places the banner inside a new FrameLayout at the bottom centre of the activity's ad container.
 * destroy() removes that wrapper, destroys the ad once and reports onClosed only if the banner was
 * shown.
 */
package com.ly.core.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativePublicBanner;
import com.ly.child.ads.NativePublicBannerListener;
import com.ly.core.SdkManager;
import com.ly.core.utils.ThreadUtil;
import com.lywx.framework.R;

public class NativeBannerWrapper extends RelativeLayout implements NativePublicBanner {

    NativeAd mNativeAd;
    AdParam mAdParam;
    /**
     * Lifecycle flags that gate load, show and destroy; they only ever move from false to true.
     */
    boolean mIsLoaded = false;
    boolean mIsShown = false;
    boolean mIsDestroyed = false;

    NativePublicBannerListener mAdListener;
    /**
     * Read only when the icon download finishes, so setAdLogo must be called before that point for
     * the logo to appear.
     */
    Bitmap mAdLogoBitmap = null;

    public NativeBannerWrapper(AdParam adParam, NativeAd nativeAd) {
        // Built on the application context so the view holds no activity; show() attaches it to an
        // activity's container later.
        super(SdkManager.getInstance().getApplicationContext());

        this.mAdParam = adParam;
        this.mNativeAd = nativeAd;
    }

    @Override
    public void setAdListener(NativePublicBannerListener listener) {
        this.mAdListener = listener;
    }

    @Override
    public void load() {

        if (mIsDestroyed) {
            mAdListener.onLoadFail(new AdError(3001, "广告已销毁"));
            return;
        }

        Context context = SdkManager.getInstance().getApplicationContext();

        // App ads use the layout with an action button; installed apps only change that button's
        // background.
        if (mNativeAd.isApp()) {
            LayoutInflater.from(context).inflate(R.layout.ly_native_banner2, this, true);

            Button btn = findViewById(R.id.action_bn);
            // A non-clickable button does not consume taps, so they reach the banner's own click
            // listener, which reports the click.
            btn.setClickable(false);

            if (mNativeAd.isAppInstalled()) {
                btn.setBackground(getResources().getDrawable(R.drawable.ly_banner_detail_btn));
            }

        } else {
            LayoutInflater.from(context).inflate(R.layout.ly_native_banner1, this, true);
        }

        ImageView closeView = findViewById(R.id.close);
        // Closing goes through destroy(), so the view is removed and, once shown, onClosed is
        // reported.
        closeView.setOnClickListener(v -> {
            destroy();
        });

        TextView titleView = findViewById(R.id.title_tv);
        titleView.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");

        TextView desc = findViewById(R.id.desc_tv);
        desc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");

        setOnClickListener(v -> {
            mNativeAd.onClicked(v);
            mAdListener.onClicked();
        });

        // FutureTarget.get() blocks until Glide finishes, so the download runs off the UI thread
        // and only view work is posted back.
        new Thread(() -> {

            FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                    .asBitmap()
                    .load(mNativeAd.getIconUrl())
                    .submit();

            try {
                Bitmap iconBitmap = futureBitmap.get();

                ThreadUtil.runOnUiThread(() -> {
                    ImageView iconView = findViewById(R.id.icon_iv);
                    Glide.with(context).load(iconBitmap).into(iconView);

                    if (mAdLogoBitmap != null) {
                        ImageView logoView = findViewById(R.id.logo_iv);
                        Glide.with(getContext()).load(mAdLogoBitmap).into(logoView);
                    }

                    // Set only after the icon is bound; a show() before this point fails with
                    // 3003.
                    mIsLoaded = true;

                    mAdListener.onLoadSuccess();
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the download, including an interrupted get(), is reported as
                // a load failure on the UI thread.
                ThreadUtil.runOnUiThread(() -> {
                    mAdListener.onLoadFail(new AdError(3001, "资源加载失败"));
                });
            }

        }).start();
    }

    @Override
    public void show(Activity activity) {

        if (mIsDestroyed) {
            mAdListener.onShowFailed(new AdError(3001, "广告已销毁"));
            return;
        }

        if (!mIsLoaded) {
            mAdListener.onShowFailed(new AdError(3003, "未加载成功"));
            return;
        }

        // A second show() returns without any callback.
        if (mIsShown) {
            return;
        }

        mIsShown = true;

        FrameLayout adContainer = PluginUtil.getAdContainer(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The extra FrameLayout lets destroy() find and remove the whole ad via
        // getParent().getParent().
        FrameLayout wrapper = new FrameLayout(activity);
        adContainer.addView(wrapper, layoutParams);
        wrapper.addView(this);

        mNativeAd.onExposured(this);

        mAdListener.onShowSuccess();
    }

    @Override
    public void setAdLogo(Bitmap bitmap) {
        mAdLogoBitmap = bitmap;
    }

    @Override
    public void setAdLogo(Bitmap bitmap, int width, int height) {
        mAdLogoBitmap = bitmap;
    }

    @Override
    public void destroy() {
        // Before show() the parent is null, so this removal step is skipped.
        FrameLayout wrapper = (FrameLayout) getParent();

        if (wrapper != null) {
            FrameLayout adContainer = (FrameLayout) wrapper.getParent();
            if (adContainer != null) {
                adContainer.removeView(wrapper);
            }
        }

        // View removal above runs on every call, but the ad is destroyed and the listener notified
        // only on the first call.
        if (!mIsDestroyed) {
            mIsDestroyed = true;

            mNativeAd.destroy();

            if (mIsShown) {
                mAdListener.onClosed();
            }
        }
    }
}
