package com.qq.e.comm.plugin.rewardvideo;

/**
 * Told when the reward video's file could not be cached, so the ad's owner can give up on it.
 */
public interface RewardVideoCallback {
    /**
     * Called directly on the thread that detected the failure, not through the ad's main-thread
     * handler.
     */
    void onCacheFailed();
}
