package com.qq.e.comm.plugin.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * A rounded button face that can fill from the left as a download progresses. Its label is a
 * separate view laid over it.
 */
public class ProgressButton extends View {
    private static final int TRACK_COLOR = Color.rgb(0x9e, 0x9e, 0x9e);
    private static final int FILL_COLOR = Color.rgb(0x29, 0x79, 0xff);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shape = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean progressEnabled;
    private int maxProgress = 100;
    private int progress;

    public ProgressButton(Context context) {
        super(context);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * With progress off the whole face is filled; with it on only the done part is.
     */
    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * Sets the done part, from 0 to the max progress; values outside are clamped.
     */
    public void setProgress(int progress) {
        // Clamped against the max at call time. A later setMaxProgress does not re-clamp the
        // value.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        shape.reset();
        shape.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Without progress, the full width is filled and the grey track is never drawn.
        float filled = getWidth();
        if (progressEnabled) {
            paint.setColor(TRACK_COLOR);
            canvas.drawPath(shape, paint);
            // A max of 0 or less draws no fill. For example, progress 30 of 100 on a 200 px button
            // fills 60 px.
            filled = maxProgress <= 0 ? 0 : getWidth() * (float) progress / maxProgress;
        }
        // The clip keeps the square-ended fill inside the rounded corners. Restoring the canvas
        // removes the clip for later drawing.
        int save = canvas.save();
        canvas.clipPath(shape);
        paint.setColor(FILL_COLOR);
        canvas.drawRect(0, 0, filled, getHeight(), paint);
        canvas.restoreToCount(save);
    }
}
