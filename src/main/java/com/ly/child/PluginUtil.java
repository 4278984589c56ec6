/*
 * Static helpers that forward ad, application, thread and toast calls to the core singletons, and
 * that compute screen size and dp/px conversions, so plugin code has a single entry point.
 */
package com.ly.child;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.ly.child.ads.SplashCallback;
import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.utils.ThreadUtil;
import com.ly.core.utils.ToastUtil;

public class PluginUtil {
    public static final void resetGameFocus() {
        AdManager.getInstance().resetGameFocus();
    }

    public static FrameLayout getAdContainer(Activity activity) {
        return AdManager.getInstance().getAdContainer(activity);
    }

    public static void createSplashActivity(Context packageContext, SplashCallback splashCallback) {
        AdManager.getInstance().showSplash(packageContext, splashCallback);
    }

    public static Application getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    public static int dp2px(float dpValue) {
        // Uses the system display density rather than the application's; at density 3.0, 16 dp
        // becomes Math.round(48.0) = 48 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    public static int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Inverse of dp2px with the same system density: 50 px at density 3.0 gives
        // Math.round(16.67) = 17 dp, so a round trip can be off by one.
        return Math.round(pxValue / scale);
    }

    public static int getScreenWidth() {
        // Reads the application's resources, so a null from getApplication() would throw here; the
        // width follows the current orientation.
        Resources resources = getApplication().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        Resources resources = getApplication().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        return dm.heightPixels;
    }

    public static boolean isScreenPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isScreenLandScape(Context context) {
        // Any orientation other than portrait, including undefined, counts as landscape.
        return !isScreenPortrait(context);
    }

    /**
     * 在UI线程运行代码
     *
     * @param action 要运行的代码
     */
    public static void runOnUiThread(Runnable action) {
        ThreadUtil.runOnUiThread(action);
    }

    public static boolean isUiThread() {
        return ThreadUtil.isUiThread();
    }

    public static void showToast(String text) {
        ToastUtil.show(text);
    }

    public static void showToast(String text, final int duration) {
        ToastUtil.show(text, duration);
    }


}
