/*
 * Part of the stand-in for the Tencent ad SDK shell's idle ad views: what QGameIdleAdView,
 * DouyuIdleAdView and PandaIdleAdView share (icon, title, description, click listener, show and
 * hide animations). Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public abstract class IdleAdView extends AdaptiveView {
    IdleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdClickListener(ADClickListener listener) {
        clickListener = listener;
    }

    public void setAdIcon(Bitmap icon) {
        setImage("xad_icon", icon);
    }

    public void setAdTitle(String title) {
        setText("xad_title", title);
    }

    public void setAdContent(String content) {
        setText("xad_content", content);
    }

    public void setHideDescVertical(boolean hide) {
        hideInPortrait("xad_content", hide);
    }

    /**
     * Fades the view in; it stays until the controller hides it after the given seconds.
     */
    public void startShowAnimation(int showSeconds) {
        fadeIn();
    }

    public void startHideAnimation(HideAnimCallback callback) {
        fadeOut(callback);
    }
}
