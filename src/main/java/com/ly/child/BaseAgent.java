package com.ly.child;

import android.app.Activity;

/**
 * Base of every plug-in agent. Init status: 0 not started, 2 succeeded, 3 failed.
 */
public abstract class BaseAgent {
    public static final int INIT_NONE = 0;
    public static final int INIT_SUCCESS = 2;
    public static final int INIT_FAIL = 3;

    private int mInitStatus = INIT_NONE;

    /**
     * Starts the agent with the game's activity; the agent reports the result through
     * onInitSuccess or onInitFail.
     */
    public abstract void init(Activity activity);

    public void onDestroy(Activity activity) {
    }

    public int getInitStatus() {
        return mInitStatus;
    }

    protected void onInitSuccess() {
        mInitStatus = INIT_SUCCESS;
    }

    protected void onInitFail() {
        mInitStatus = INIT_FAIL;
    }
}
