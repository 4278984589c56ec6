package com.qq.e.comm.plugin.util;

/**
 * Class names of the shell's Activities that show full-screen ads, one per orientation. The app
 * declares them in its manifest.
 */
public class ActivityClassUtil {
    /**
     * Must match the names declared in the manifest, or starting the Activity fails.
     */
    private static final String PORTRAIT_ACTIVITY = "com.qq.e.ads.RewardPortraitActivity";
    private static final String LANDSCAPE_ACTIVITY = "com.qq.e.ads.RewardLandscapeActivity";

    public static String getPortraitActivityName() {
        return PORTRAIT_ACTIVITY;
    }

    public static String getLandscapeActivityName() {
        return LANDSCAPE_ACTIVITY;
    }
}
