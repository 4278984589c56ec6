package com.ly.core.account;

import com.ly.child.BaseAgent;
import com.ly.core.base.BaseManager;

/**
 * Account requests of the game, served by the market agent's account agent.
 */
public class AccountManager extends BaseManager {
    private static AccountManager mInstance = null;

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
        return BaseAgent.class;
    }
}
