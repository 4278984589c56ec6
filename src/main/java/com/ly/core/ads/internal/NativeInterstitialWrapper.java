/*
 * Shows a NativeAd as a centred Dialog interstitial. load() picks one of three layout
 * initializers, depending on which of icon URL, image URL, title and description are present. Each
 * initializer sets the content view and window size and records the close, icon and poster views
 * it contains. load() then applies the tips and logo settings, installs a dismiss listener that
 * destroys the ad, and downloads only the images whose views exist on a worker thread, marking the
 * ad loaded on the UI thread. The logo and tips setters must therefore be called before load().
 * show() requires a finished load, borrows the activity's window token and reports exposure;
 * destroy() and the close button both end in the same dismiss listener when the dialog is showing.
 */
package com.ly.core.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativePublicInterstitial;
import com.ly.child.ads.NativePublicInterstitialListener;
import com.ly.core.SdkManager;
import com.ly.core.utils.ThreadUtil;
import com.lywx.framework.R;

public class NativeInterstitialWrapper extends Dialog implements NativePublicInterstitial {

    /**
     * Lifecycle flags; mIsDestroyed is also set by the dismiss listener, so a dismissed
     * interstitial cannot be loaded or shown again.
     */
    boolean mIsLoaded = false;
    boolean mIsShown = false;
    boolean mIsDestroyed = false;

    AdParam mAdParam;
    NativeAd mNativeAd;
    View mAdView;
    View mCloseView;
    NativePublicInterstitialListener mAdListener;
    /**
     * Set only by the chosen layout initializer; a null view tells the download thread to skip
     * that image.
     */
    ImageView mAdIconView = null;
    ImageView mAdPosterView = null;
    ImageView mAdLogoView = null;

    Bitmap mAdLogoBitmap = null;
    /**
     * -1 means no size was given; load() resizes the logo only when both values are set.
     */
    int mAdLogoWidth = -1;
    int mAdLogoHeight = -1;
    boolean mTipsVisible = false;
    String mTipsText = null;

    public NativeInterstitialWrapper(AdParam adParam, NativeAd nativeAd) {
        // Built on the application context, so show() must supply an activity window token before
        // the dialog can appear.
        super(SdkManager.getInstance().getApplicationContext(), R.style.ly_InterstitialTheme);

        this.mAdParam = adParam;
        this.mNativeAd = nativeAd;
    }

    /**
     * Uses system display density, e.g. 10dp at density 2.75 gives 27.5, rounded to 28 px.
     */
    public static int dpToPx(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dpValue * density);
    }

    /**
     * Reads the default display's metrics through the WindowManager of the given context.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public void setAdListener(NativePublicInterstitialListener listener) {
        this.mAdListener = listener;
    }

    @Override
    public void load() {

        if (mIsDestroyed) {
            mAdListener.onLoadFail(new AdError(3001, "广告已销毁"));
            return;
        }

        // Layout choice: with both icon and image, title and description choose between the full
        // layout and the image-only layout. With only one URL, the icon-only or image-only layout
        // is used. If both URLs are empty, there is nothing to show and the load fails.
        if (TextUtils.isEmpty(mNativeAd.getIconUrl()) || TextUtils.isEmpty(mNativeAd.getImgUrl())) {
            if (!TextUtils.isEmpty(mNativeAd.getIconUrl())) {
                mAdView = initAdView2();
            } else if (!TextUtils.isEmpty(mNativeAd.getImgUrl())) {
                mAdView = initAdView3();
            } else {
                mAdListener.onLoadFail(new AdError(3001, "资源加载失败"));
                return;
            }
        } else if (TextUtils.isEmpty(mNativeAd.getTitle()) || TextUtils.isEmpty(mNativeAd.getDesc())) {
            mAdView = initAdView3();
        } else {
            mAdView = initAdView();
        }

        // Every branch that reaches here has set mAdView, and the chosen initializer has set
        // mCloseView.
        mAdView.setOnClickListener((v) -> {
            mNativeAd.onClicked(v);
            mAdListener.onClicked();
        });

        // dismiss() triggers the dismiss listener below, which does all cleanup.
        mCloseView.setOnClickListener((v) -> {
            dismiss();
        });

        // Tips and logo views are looked up in the current content view; layouts without them skip
        // these steps.
        TextView tipsView = findViewById(R.id.ly_interstitial_tips);
        if (tipsView != null) {
            if (mTipsText != null) {
                tipsView.setText(mTipsText);
            }

            if (!mTipsVisible) {
                // INVISIBLE keeps the tips' space in the layout, unlike GONE.
                tipsView.setVisibility(View.INVISIBLE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
        }

        ImageView logoView = findViewById(R.id.ly_interstitial_logo);
        if (logoView != null) {
            if (mAdLogoBitmap != null) {
                Glide.with(getContext()).load(mAdLogoBitmap).into(logoView);
            }

            // Applied only when setAdLogo was called with a size; a view without layout params
            // gets new ones of that size.
            if (mAdLogoWidth != -1 && mAdLogoHeight != -1) {
                ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(mAdLogoWidth, mAdLogoHeight);
                }
                layoutParams.width = mAdLogoWidth;
                layoutParams.height = mAdLogoHeight;
                logoView.setLayoutParams(layoutParams);
            }
        }

        // Runs for both the close button and destroy() while showing; onClosed is reported only if
        // show() succeeded earlier.
        setOnDismissListener(dialogInterface -> {
            mIsDestroyed = true;

            mNativeAd.destroy();

            if (mIsShown) {
                mAdListener.onClosed();
            }
        });

        new Thread(() -> {

            Context context = getContext();
            Bitmap iconBitmap = null;
            Bitmap posterBitmap = null;
            try {
                // Downloads run one after another; an exception in either fails the whole load and
                // no image is bound.
                if (mAdIconView != null && mNativeAd.getIconUrl() != null) {
                    FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                            .asBitmap()
                            .load(mNativeAd.getIconUrl())
                            .submit();
                    iconBitmap = futureBitmap.get();
                }

                if (mAdPosterView != null && mNativeAd.getImgUrl() != null) {
                    FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                            .asBitmap()
                            .load(mNativeAd.getImgUrl())
                            .submit();
                    posterBitmap = futureBitmap.get();
                }

                Bitmap finalIconBitmap = iconBitmap;
                Bitmap finalPosterBitmap = posterBitmap;
                ThreadUtil.runOnUiThread(() -> {
                    if (mAdIconView != null && finalIconBitmap != null) {
                        Glide.with(context).load(finalIconBitmap).into(mAdIconView);
                    }

                    if (mAdPosterView != null) {
                        Glide.with(context).load(finalPosterBitmap).into(mAdPosterView);
                    }

                    // The only place mIsLoaded becomes true, after the images are handed to the
                    // views.
                    mIsLoaded = true;

                    mAdListener.onLoadSuccess();
                });
            } catch (Exception e) {
                e.printStackTrace();
                ThreadUtil.runOnUiThread(() -> {
                    mAdListener.onLoadFail(new AdError(3001, "资源加载失败"));
                });
            }

        }).start();
    }

    protected View initAdView() {

        Context context = getContext();

        // Inflated without a parent, so the dialog window's size is set explicitly below.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial, null);
        setContentView(layoutView);

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 90% of the screen width, e.g. 1080 px gives 972 px; height follows the content.
        lp.width = (int) (width * 0.90);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        mCloseView = layoutView.findViewById(R.id.close);
        mAdIconView = layoutView.findViewById(R.id.img_logo);
        mAdPosterView = layoutView.findViewById(R.id.img_poster);

        TextView adTitle = layoutView.findViewById(R.id.tv_title);
        TextView adDesc = layoutView.findViewById(R.id.tv_desc);

        if (mNativeAd != null) {
            adTitle.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
            adDesc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");
        }

        return layoutView;
    }

    protected View initAdView2() {

        Context context = getContext();

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int width;
        if (screenWidth < screenHeight) {
            // This width only sizes the icon: portrait 1080x1920 gives 1080/10*9 = 972, landscape
            // 1920x1080 gives 1080/10*8 = 864.
            width = screenWidth / 10 * 9;
        } else {
            width = screenHeight / 10 * 8;
        }

        View layoutView = LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial2, null);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The window is a square whose side is 70% of the screen width, e.g. 1080 gives 756 x 756.
        lp.width = (int) (screenWidth * 0.70);
        lp.height = lp.width;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        setContentView(layoutView);

        mCloseView = layoutView.findViewById(R.id.close);
        mAdIconView = layoutView.findViewById(R.id.img_icon);

        TextView tvDesc = layoutView.findViewById(R.id.tv_desc);
        TextView tvTitle = layoutView.findViewById(R.id.tv_title);

        if (mNativeAd != null) {
            tvTitle.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
            tvDesc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");
            ViewGroup.LayoutParams layoutParams = mAdIconView.getLayoutParams();
            // Icon side is 30% of the width above, e.g. 972 * 0.30 = 291.6, truncated to 291.
            layoutParams.width = (int) (width * 0.30);
            layoutParams.height = (int) (width * 0.30);
            mAdIconView.setLayoutParams(layoutParams);
        }

        return layoutView;
    }

    protected View initAdView3() {
        Context context = getContext();

        // Image-only layout: no icon view is recorded, so only the poster is downloaded.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial3, null);
        setContentView(layoutView);

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (width * 0.90);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        mCloseView = layoutView.findViewById(R.id.close);
        mAdPosterView = layoutView.findViewById(R.id.img_poster);

        return layoutView;
    }

    @Override
    public void setAdLogo(Bitmap bitmap) {
        this.mAdLogoBitmap = bitmap;
    }

    @Override
    public void setAdLogo(Bitmap bitmap, int width, int height) {
        // Stored size is applied to the logo view in load().
        this.mAdLogoBitmap = bitmap;
        this.mAdLogoWidth = width;
        this.mAdLogoHeight = height;
    }

    @Override
    public void setTipsVisible(boolean visible) {
        // Read only in load(), so later changes do not affect a loaded dialog.
        this.mTipsVisible = visible;
    }

    @Override
    public void setTipsText(String text) {
        this.mTipsText = text;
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

        if (mIsShown) {
            return;
        }

        mIsShown = true;

        // The dialog was made on the application context: it takes the activity's window token.
        getWindow().getAttributes().token = activity.getWindow().getAttributes().token;

        // The first show also runs onCreate, which disables dismissal by touching outside.
        super.show();

        // Exposure is reported with the ad's content view after the dialog is on screen.
        mNativeAd.onExposured(mAdView);

        mAdListener.onShowSuccess();
    }

    @Override
    public void destroy() {
        if (!mIsDestroyed) {
            mIsDestroyed = true;

            // When showing, dismiss() destroys the ad and may report onClosed through the dismiss
            // listener; otherwise the ad is destroyed here with no callback.
            if (isShowing()) {
                dismiss();
            } else {
                mNativeAd.destroy();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
}
