package com.qq.e.comm.plugin.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundCornerImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    // x/y pairs for top-left, top-right, bottom-right and bottom-left, in pixels.
    private float[] radii = new float[8];

    public RoundCornerImageView(Context context) {
        super(context);
    }

    /**
     * Rounds all four corners by the same radius, in pixels.
     */
    public void setRadius(float radius) {
        float[] all = new float[8];
        Arrays.fill(all, radius);
        setRadii(all);
    }

    /**
     * Sets each corner's radii: x/y pairs for top-left, top-right, bottom-right and bottom-left.
     */
    public void setRadii(float[] radii) {
        // The array is copied, so later changes to the caller's array leave the corners unchanged.
        // onDraw's addRoundRect reads 8 values.
        this.radii = radii.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // The clip is applied before the image draws and removed right after. Only this view's
        // content is rounded.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
