package com.qq.e.comm.plugin.util;

import android.content.Context;

/**
 * Conversions between density-independent and screen pixels.
 */
public class DimensionUtil {

    /**
     * Converts dp to whole pixels, rounded to the nearest.
     */
    public static int dp2px(Context context, int dp) {
        // Example: 10 dp at density 1.5 gives 15 px, and 3 dp at 1.5 rounds 4.5 up to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
