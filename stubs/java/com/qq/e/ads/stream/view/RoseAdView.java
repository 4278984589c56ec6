/*
 * Stand-in for the Tencent ad SDK shell's RoseAdView: the rose ad view, one image that fades in
 * and out. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RoseAdView extends AdaptiveView {
    public RoseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoseAdView init() {
        bind();
        return this;
    }

    public void setAdClickListener(ADClickListener listener) {
        clickListener = listener;
    }

    public void setDrawable(Drawable drawable) {
        setImage("xad_image", drawable);
    }

    public void startShowAnimation() {
        fadeIn();
    }

    public void startHideAnimation(HideAnimCallback callback) {
        fadeOut(callback);
    }
}
