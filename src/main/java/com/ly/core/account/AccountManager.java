/*
 * Login, logout and anti-addiction requests from the game run on the UI thread through the market
 * agent's account agent, using the activity SdkManager holds. That agent reports back through the
 * on* methods, which pass only their payload to JniAccountManager. This manager's own "account"
 * agents are loaded but are not the ones that serve requests.
 */
package com.ly.core.account;

import android.util.Log;

import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.nativ.JniAccountManager;
import com.ly.core.utils.ThreadUtil;

import java.util.function.Consumer;

/**
 * Account requests of the game, served by the market agent's account agent on the game's
 * activity; results go to JniAccountManager.
 */
public class AccountManager extends BaseManager {
    private static final String TAG = "AccountManager";
    private static AccountManager mInstance = null;

    /**
     * The init() called here is BaseManager's empty no-argument one, so agents of the path load
     * only through init(Application).
     */
    public static AccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccountManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "account";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAccountAgent.class;
    }

    /**
     * The market agent's account agent, or null when there is none.
     */
    public BaseAccountAgent getAccountAgent() {
        BaseMarketAgent market = MarketManager.getInstance().getMarketAgent();
        // A missing market agent gives null, and requests are then dropped with a log line.
        return market == null ? null : market.getMarketAccount();
    }

    public void login() {
        // The activity is read only when the request runs on the UI thread, so it is null if the
        // game's activity is not yet created or already destroyed.
        withAccountAgent(agent -> agent.login(SdkManager.getInstance().getActivity()));
    }

    public void logout() {
        withAccountAgent(agent -> agent.loginout(SdkManager.getInstance().getActivity()));
    }

    public void getAntiAddictionInfo() {
        withAccountAgent(agent -> agent.doGetAntiAddictionInfo(SdkManager.getInstance().getActivity()));
    }

    /**
     * Runs the request on the UI thread with the account agent; without one it is only logged.
     */
    private void withAccountAgent(final Consumer<BaseAccountAgent> request) {
        final BaseAccountAgent agent = getAccountAgent();
        if (agent == null) {
            Log.e(TAG, "no account agent");
            return;
        }
        ThreadUtil.runOnUiThread(() -> request.accept(agent));
    }

    /**
     * The agent argument is ignored, and the result goes to native code whichever agent reports
     * it.
     */
    public void onLoginSuccess(BaseAccountAgent agent, String userInfo) {
        JniAccountManager.nativeOnLoginSuccess(userInfo);
    }

    public void onLoginFail(BaseAccountAgent agent, String msg) {
        JniAccountManager.nativeOnLoginFail(msg);
    }

    public void onGetAntiAddictionInfoSuccess(BaseAccountAgent agent, String info, int result) {
        JniAccountManager.nativeOnAntiAddictionInfoSuccess(info, result);
    }

    public void onGetAntiAddictionInfoFail(BaseAccountAgent agent, int code) {
        JniAccountManager.nativeOnAntiAddictionInfoFail(code);
    }
}
