/*
 * Market entry point for the game-center SDK. init reads the app secret and starts the SDK. It
 * then brings up the account agent, logging in straight away, and the pay agent, and reports its
 * own init result through the base class. The account and pay agents it returns are the same
 * shared singletons it initialises. openExitInterface shows an exit page and, on confirmation,
 * reports onConfirmExitApp and then ends the game process. jumpToAppStore opens either an SDK
 * subject page or a store details page for a package name.
 */
package com.ly.plugins.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ly.child.ActivityRequestCode;
import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.child.BasePayAgent;
import com.ly.child.PluginUtil;
import com.ly.utils.AppInfoUtil;
import com.nearme.game.sdk.GCInternalImpl;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.util.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OppoMarketAgent extends BaseMarketAgent {

    private static final String TAG = "OppoMarketAgent";

    private static OppoMarketAgent mInstance;

    public static OppoMarketAgent getInstance() {
        if (mInstance == null) mInstance = new OppoMarketAgent();
        return mInstance;
    }

    @Override
    public String getMarketName() {
        return "oppo";
    }

    @Override
    public void init(Activity activity) {
        try {
            String appKey = AppInfoUtil.getProperty("Oppo_appKey");
            String appSecret = AppInfoUtil.getProperty("Oppo_appSecret");

            // A missing or empty secret fails init before the SDK is touched.
            if(TextUtils.isEmpty(appSecret)) {
                this.onInitFail();
                return;
            }

            GameCenterSDK.init(appSecret, activity);
            // Success is reported right after the SDK starts and before the other agents start;
            // the catch below depends on this order.
            this.onInitSuccess();

            // Order matters: the account agent is initialised before login runs, and login starts
            // at once during market init.
            OppoAccountAgent.getInstance().init(activity);
            OppoAccountAgent.getInstance().login(activity);
            OppoPayAgent.getInstance().init(activity);
        }catch (Throwable e) {
            // A failure before init was reported (the SDK's own init) is reported as one.
            if (getInitStatus() != INIT_SUCCESS) {
                this.onInitFail();
            }
        }
    }

    @Override
    public BaseAccountAgent getMarketAccount() {
        return OppoAccountAgent.getInstance();
    }

    @Override
    public BasePayAgent getMarketPay() {
        return OppoPayAgent.getInstance();
    }

    @Override
    public boolean hasExitAppInterface() {
        return true;
    }

    public void openExitInterface(final Activity activity) {
        // Opens the SDK's internal exit page through reflection; falls back to onExit if that fails
        try {
            GameCenterSDK instance = GameCenterSDK.getInstance();
            // The SDK instance keeps its internal implementation in this private field, read here
            // through setAccessible.
            Field field = instance.getClass().getDeclaredField("o_b");
            field.setAccessible(true);
            GCInternalImpl gcInternal = (GCInternalImpl)field.get(instance);

            Class clazz = Class.forName("com.nearme.game.sdk.o_a");
            Method[] methods = clazz.getDeclaredMethods();
            Method destoryMethod;
            Method doStartPluginActivity = null;
            // Matched by name only, since the parameter types are not spelled out; if several
            // methods match, the last one wins.
            for(Method method: methods) {
                if( "doStartPluginActivity".equals(method.getName())) {
                    doStartPluginActivity = method;
                }
            }
            // If no method matched, this throws NullPointerException, which the catch below
            // handles like any reflection failure by running the fallback.
            doStartPluginActivity.setAccessible(true);
            destoryMethod = clazz.getDeclaredMethod("destory");
            destoryMethod.setAccessible(true);
            // On success the destory hook runs, with its errors only printed, and then the exit is
            // confirmed and the process ends; on failure the exit is cancelled.
            doStartPluginActivity.invoke(gcInternal, activity , 7015, new ApiCallback() {
                @Override
                public final void onSuccess(String result) {
                    try {
                        destoryMethod.invoke(gcInternal);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    OppoMarketAgent.this.onConfirmExitApp();
                    AppUtil.exitGameProcess(activity);
                }
                @Override
                public final void onFailure(String msg, int code) {
                    OppoMarketAgent.this.onCancelExitApp();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // In the fallback only confirmation is handled: the SDK's onExit callback confirms and
            // exits, and no cancel is reported.
            GameCenterSDK.getInstance().onExit(activity, () -> {
                OppoMarketAgent.this.onConfirmExitApp();
                AppUtil.exitGameProcess(activity);
            });
        }
    }

    @Override
    public boolean checkJumpToAppStore() {
        return true;
    }

    /**
     * Checks whether the store app's package is installed, so the intent can be pinned to it.
     */
    private boolean checkAppStore() {
        return AppInfoUtil.checkAppInstalled("com.oppo.market");
    }

    @Override
    public boolean jumpToAppStore(Activity activity, String value, boolean extra) {

        // The value "1" selects the SDK's subject page; any other value is taken as a package
        // name.
        if("1".equals(value)) { //运营位跳转
            GameCenterSDK.getInstance().jumpLeisureSubject();
            return true;
        } else { //应用详情跳转

            try {
                Uri uri = Uri.parse("market://details?id="+ value );
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                if (checkAppStore()) {
                    intent.setPackage("com.oppo.market");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, ActivityRequestCode.JumpMarketCenter);
                return true;
            }catch (ActivityNotFoundException e) {
                PluginUtil.showToast("您的手机没有安装OPPO应用商店");
            }

            return false;
        }
    }

}
