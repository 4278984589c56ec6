/*
 * Loads the agents named in "ly_plugins_crash" once init(Application) runs; with no calls of its
 * own, its agents get only the activity create and destroy from BaseManager.
 */
package com.ly.core.crash;

import com.ly.child.BaseAgent;
import com.ly.core.base.BaseManager;

/**
 * Loads the crash-report agents under the "crash" plug-in path.
 */
public class CrashManager extends BaseManager {
    private static CrashManager mInstance = null;

    public static CrashManager getInstance() {
        if (mInstance == null) {
            mInstance = new CrashManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "crash";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAgent.class;
    }
}
