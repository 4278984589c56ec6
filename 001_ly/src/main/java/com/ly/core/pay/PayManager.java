package com.ly.core.pay;

import com.ly.child.BaseAgent;
import com.ly.core.base.BaseManager;

/**
 * Pay requests of the game, served by the market agent's pay agent.
 */
public class PayManager extends BaseManager {
    private static PayManager mInstance = null;

    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "pay";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAgent.class;
    }
}
