package com.ly.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ly.child.BaseAgent;
import com.ly.utils.AppInfoUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's managers. Each manager loads the agents of its plug-in path: the setting
 * "ly_plugins_" + path lists agent class names, comma separated, each under the package
 * "com.ly.plugins." + path; an agent must extend the manager's plug-in base class and is taken
 * through its static getInstance().
 */
public abstract class BaseManager {
    private static final String TAG = "BaseManager";
    public static final String PLUGINS_PACKAGE = "com.ly.plugins.";
    public static final String PLUGINS_SETTING = "ly_plugins_";

    protected List<BaseAgent> mAgentList = new ArrayList<BaseAgent>();

    public void init() {
    }

    /**
     * Loads the agents listed in the settings; called once when the application attaches.
     */
    public void init(Application application) {
        // Cleared first so that a repeated call replaces the agents rather than adding duplicates.
        mAgentList.clear();
        String names = AppInfoUtil.getProperty(PLUGINS_SETTING + getPluginsPackagePath());
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // For example, "A, ,B" under ly_plugins_analytics loads com.ly.plugins.analytics.A, then
        // .B. Blank entries are skipped, and an agent that fails to load is logged and left out.
        // List order is kept.
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            BaseAgent agent = loadAgent(PLUGINS_PACKAGE + getPluginsPackagePath() + "." + name);
            if (agent != null) {
                mAgentList.add(agent);
            }
        }
    }

    private BaseAgent loadAgent(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // Checked before getInstance runs, so a class of the wrong type never has its factory
            // called.
            if (!getPluginBaseClass().isAssignableFrom(clazz)) {
                Log.e(TAG, className + " is not a " + getPluginBaseClass().getSimpleName());
                return null;
            }
            Method getInstance = clazz.getMethod("getInstance");
            // Passing null requires getInstance to be public and static. An instance method throws
            // NullPointerException, which is caught below.
            return (BaseAgent) getInstance.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + className, e);
            return null;
        }
    }

    protected abstract String getPluginsPackagePath();

    protected abstract Class getPluginBaseClass();

    public boolean isSupportMultipleProcess() {
        return false;
    }

    /**
     * Finds a loaded agent by its class's simple name, the name it has in the settings list.
     */
    public BaseAgent getAgentByName(String agentName) {
        // The first agent with a matching simple name wins, and the package is ignored.
        for (BaseAgent agent : mAgentList) {
            if (agent.getClass().getSimpleName().equals(agentName)) {
                return agent;
            }
        }
        return null;
    }

    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
    }

    /**
     * Inits every agent with the game's activity.
     */
    public void activityOnCreate(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.init(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onDestroy(activity);
        }
    }

    public void onBecameForeground() {
    }

    public void onBecameBackground() {
    }
}
