package com.ly.child;

/**
 * Request codes the agents pass to startActivityForResult, one per kind of page they open.
 */
public class ActivityRequestCode {
    /**
     * The app store's page of a game, opened by a market agent's jumpToAppStore.
     */
    public static final int JumpMarketCenter = 10001;
}
