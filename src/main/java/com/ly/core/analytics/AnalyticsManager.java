/*
 * Loads the agents named in "ly_plugins_analytics" when init(Application) runs; with no calls of
 * its own, its agents only see the shared activity lifecycle.
 */
package com.ly.core.analytics;

import com.ly.child.BaseAgent;
import com.ly.core.base.BaseManager;

/**
 * Loads the analytics agents under the "analytics" plug-in path.
 */
public class AnalyticsManager extends BaseManager {
    private static AnalyticsManager mInstance = null;

    public static AnalyticsManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "analytics";
    }

    @Override
    protected Class getPluginBaseClass() {
        // Any BaseAgent subclass is accepted.
        return BaseAgent.class;
    }
}
