package com.ly.child;

import android.app.Activity;

import com.ly.core.market.MarketManager;

/**
 * Base of a market (app store) agent: starts the store's SDK, hands out the store's account and
 * pay agents, and serves the store's exit page and store jump. Its init result goes to the game.
 */
public abstract class BaseMarketAgent extends BaseAgent {

    /**
     * 获得市场名称
     * @return 市场名称
     */
    public abstract String getMarketName();

    /**
     * The store's account agent, or null when the store has none.
     */
    public BaseAccountAgent getMarketAccount() {
        return null;
    }

    /**
     * The store's pay agent, or null when the store has none.
     */
    public BasePayAgent getMarketPay() {
        return null;
    }

    /**
     * True when the store has its own exit page, opened by openExitInterface.
     */
    public boolean hasExitAppInterface() {
        return false;
    }

    /**
     * Opens the store's exit page; the agent reports onConfirmExitApp or onCancelExitApp.
     */
    public void openExitInterface(Activity activity) {
    }

    /**
     * True when the agent can jump to the store.
     */
    public boolean checkJumpToAppStore() {
        return false;
    }

    /**
     * Jumps to the store page named by value; extra is the game's flag, handed on as given.
     * Returns true when a page was opened.
     */
    public boolean jumpToAppStore(Activity activity, String value, boolean extra) {
        return false;
    }

    @Override
    protected void onInitSuccess() {
        super.onInitSuccess();
        MarketManager.getInstance().onInitFinish(this, true);
    }

    @Override
    protected void onInitFail() {
        super.onInitFail();
        MarketManager.getInstance().onInitFinish(this, false);
    }

    protected final void onConfirmExitApp() {
        MarketManager.getInstance().onExitApp(this, true);
    }

    protected final void onCancelExitApp() {
        MarketManager.getInstance().onExitApp(this, false);
    }
}
