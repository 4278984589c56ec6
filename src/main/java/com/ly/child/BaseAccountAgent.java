package com.ly.child;

import android.app.Activity;

import com.ly.core.account.AccountManager;

/**
 * Base of an account agent: login, logout and the player's anti-addiction info. Results go to
 * the game through AccountManager.
 */
public abstract class BaseAccountAgent extends BaseAgent {

    /**
     * 获得账号平台
     * @return 账号平台
     */
    public abstract String getAccountPlatform();

    /**
     * Logs the player in; the agent reports onLoginSuccess or onLoginFail.
     */
    public abstract void login(Activity activity);

    public void loginout(Activity activity) {
    }

    /**
     * Asks for the player's anti-addiction info; the agent reports onGetAntiAddictionInfoSuccess
     * or onGetAntiAddictionInfoFail.
     */
    public void doGetAntiAddictionInfo(Activity activity) {
    }

    protected final void onLoginSuccess(String userInfo) {
        AccountManager.getInstance().onLoginSuccess(this, userInfo);
    }

    protected final void onLoginFail(String msg) {
        AccountManager.getInstance().onLoginFail(this, msg);
    }

    protected final void onGetAntiAddictionInfoSuccess(String info, int result) {
        AccountManager.getInstance().onGetAntiAddictionInfoSuccess(this, info, result);
    }

    protected final void onGetAntiAddictionInfoFail(int code) {
        AccountManager.getInstance().onGetAntiAddictionInfoFail(this, code);
    }
}
