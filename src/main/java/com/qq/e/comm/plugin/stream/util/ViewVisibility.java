package com.qq.e.comm.plugin.stream.util;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether an ad view is wholly on screen, as an exposure needs.
 */
public class ViewVisibility {
    /**
     * True when the view is shown, has a size, and no part of it is clipped or off screen.
     */
    public static boolean isFullyVisible(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect gives only the visible part, so an equal width and height mean
        // nothing is clipped.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(rect)
                && rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }
}
