/*
 * Stand-in for the Tencent ad SDK shell's AdaptiveView, the base of its stream ad views: places
 * itself in the container's ConstraintLayout from fractions, fades in and out, shows texts and
 * images in the children its layout names, and reports touches, clicks and the close button.
 * Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AdaptiveView extends FrameLayout {
    private static final int ANIM_MILLIS = 300;
    private float x, y, width = 1f, height = 1f;
    private boolean adaptive;
    private float touchX, touchY;
    private ViewEventListener eventListener;
    ADClickListener clickListener;

    public AdaptiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the body to the click listener and the children named xad_close / xad_dislike to its
     * close and dislike.
     */
    void bind() {
        setOnClickListener(v -> {
            if (clickListener != null) {
                View p = (View) getParent();
                clickListener.onAdClick((int) touchX, (int) touchY, getWidth(), getHeight(),
                        p == null ? 0 : p.getWidth(), p == null ? 0 : p.getHeight());
            }
        });
        View close = child("xad_close");
        if (close != null) {
            close.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onAdClose();
            });
        }
        View dislike = child("xad_dislike");
        if (dislike != null) {
            dislike.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onAdDislike();
            });
        }
    }

    View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    void setText(String idName, CharSequence text) {
        ((TextView) child(idName)).setText(text);
    }

    void setImage(String idName, Bitmap bitmap) {
        ((ImageView) child(idName)).setImageBitmap(bitmap);
    }

    void setImage(String idName, Drawable drawable) {
        ((ImageView) child(idName)).setImageDrawable(drawable);
    }

    /**
     * Hides the description while the screen is portrait, if asked to.
     */
    void hideInPortrait(String idName, boolean hide) {
        boolean portrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        child(idName).setVisibility(hide && portrait ? View.GONE : View.VISIBLE);
    }

    public void setEventListener(ViewEventListener listener) {
        eventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (eventListener != null) {
            eventListener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Left, top, width and height as fractions of the container.
     */
    public void setPosition(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (getParent() instanceof ConstraintLayout) {
            updateParams();
        }
    }

    /**
     * When adaptive, the height follows the content instead of the height fraction.
     */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    /**
     * Places the view in its ConstraintLayout parent from the fractions.
     */
    public void updateParams() {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0,
                adaptive ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
        lp.startToStart = lp.endToEnd = lp.topToTop = lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
        lp.matchConstraintPercentWidth = width;
        if (!adaptive) {
            lp.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            lp.matchConstraintPercentHeight = height;
        }
        lp.horizontalBias = width < 1f ? x / (1f - width) : 0f;
        lp.verticalBias = height < 1f ? y / (1f - height) : 0f;
        setLayoutParams(lp);
    }

    /**
     * An adaptive view learns its height only now: its bias is set again to keep its top at y.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final View parent = (View) getParent();
        if (adaptive && getLayoutParams() instanceof ConstraintLayout.LayoutParams && parent.getHeight() > h) {
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
            lp.verticalBias = y * parent.getHeight() / (parent.getHeight() - h);
            post(() -> setLayoutParams(lp));
        }
    }

    void fadeIn() {
        setAlpha(0f);
        animate().setListener(null).alpha(1f).setDuration(ANIM_MILLIS);
    }

    void fadeOut(final HideAnimCallback callback) {
        animate().alpha(0f).setDuration(ANIM_MILLIS).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                callback.onAnimationCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    callback.onAnimationEnd();
                }
            }
        });
    }

    /**
     * Stops any animation without telling its callback, and lets go of its listeners.
     */
    public void recycle() {
        animate().setListener(null).cancel();
        clickListener = null;
        eventListener = null;
        setOnClickListener(null);
    }

    /**
     * What a click on the ad view's body, its close button or its dislike button does.
     */
    public interface ADClickListener {
        void onAdClick(int x, int y, int width, int height, int parentWidth, int parentHeight);

        default void onAdClose() {
        }

        default void onAdDislike() {
        }
    }

    public interface HideAnimCallback {
        void onAnimationEnd();

        void onAnimationCancel();
    }
}
