package com.ly.child.ads;

/**
 * A reward video: onReward tells the game the player earned the reward.
 */
public abstract class BaseVideoAdItem extends BaseAdItem {
    public BaseVideoAdItem(AdParam adParam) {
        super(adParam);
    }
}
