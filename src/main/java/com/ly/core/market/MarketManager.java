package com.ly.core.market;

import com.ly.child.BaseMarketAgent;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.JniMarketManager;
import com.ly.core.utils.ThreadUtil;

/**
 * Loads the market agent under the "market" plug-in path (setting "ly_plugins_market"); the game's
 * activity inits it. Serves the game's exit page and store jump through it, and hands its init and
 * exit results to the game.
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
        return BaseMarketAgent.class;
    }

    /**
     * The first market agent the settings name, or null when none is loaded.
     */
    public BaseMarketAgent getMarketAgent() {
        // The cast holds because loadAgent accepts only BaseMarketAgent subclasses.
        return mAgentList.isEmpty() ? null : (BaseMarketAgent) mAgentList.get(0);
    }

    public boolean hasExitAppInterface() {
        BaseMarketAgent agent = getMarketAgent();
        return agent != null && agent.hasExitAppInterface();
    }

    /**
     * Opens the market's exit page on the game's activity; the result comes back through
     * JniMarketManager.nativeOnExitApp.
     */
    public void openExitInterface() {
        final BaseMarketAgent agent = getMarketAgent();
        if (agent == null || !agent.hasExitAppInterface()) {
            return;
        }
        // The page opens on the UI thread. This method returns at once, and the user's choice
        // arrives later.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the task runs, not when it is posted.
                agent.openExitInterface(SdkManager.getInstance().getActivity());
            }
        });
    }

    /**
     * False when no market agent is loaded.
     */
    public boolean checkJumpToAppStore() {
        BaseMarketAgent agent = getMarketAgent();
        return agent != null && agent.checkJumpToAppStore();
    }

    /**
     * Jumps from the game's activity to the store page named by value; false when nothing opened.
     */
    public boolean jumpToAppStore(String value, boolean extra) {
        BaseMarketAgent agent = getMarketAgent();
        if (agent == null || !agent.checkJumpToAppStore()) {
            return false;
        }
        // Unlike openExitInterface, this runs on the caller's thread and returns the agent's
        // answer.
        return agent.jumpToAppStore(SdkManager.getInstance().getActivity(), value, extra);
    }

    public void onInitFinish(BaseMarketAgent agent, boolean success) {
        JniMarketManager.nativeOnInitFinish(success);
    }

    /**
     * Forwards on the calling thread, with no switch to the UI thread.
     */
    public void onExitApp(BaseMarketAgent agent, boolean confirmed) {
        JniMarketManager.nativeOnExitApp(confirmed);
    }
}
