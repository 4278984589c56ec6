/*
 * Stand-in for the OPPO game-center SDK's app helper: ending the game, here by finishing the
 * game's activity.
 */
package com.nearme.game.sdk.common.util;

import android.app.Activity;

public class AppUtil {
    public static void exitGameProcess(Activity activity) {
        activity.finish();
    }
}
