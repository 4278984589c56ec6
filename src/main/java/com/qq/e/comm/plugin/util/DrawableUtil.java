package com.qq.e.comm.plugin.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables built in code for the plug-in's views.
 */
public class DrawableUtil {

    /**
     * A rectangle filled with the colour, its corners rounded by the radius in pixels.
     *
     * @param alpha opacity from 0 (clear) to 255 (opaque)
     */
    public static Drawable createRoundRectDrawable(float radius, int color, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        // Corner radius rounds only the RECTANGLE shape, so the shape is set first.
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels; convert dp with DimensionUtil.dp2px first.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
