package com.ly.core.market;

import com.ly.child.BaseAgent;
import com.ly.core.base.BaseManager;

/**
 * Loads the market agent under the "market" plug-in path.
 */
public class MarketManager extends BaseManager {
    private static MarketManager mInstance = null;

    public static MarketManager getInstance() {
        if (mInstance == null) {
            mInstance = new MarketManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "market";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAgent.class;
    }
}
