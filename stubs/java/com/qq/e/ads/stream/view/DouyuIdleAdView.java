/*
 * Stand-in for the Tencent ad SDK shell's DouyuIdleAdView: the idle ad view with the client's
 * icon, the ad's image, title, description and close button. Plain replacement written from the
 * plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DouyuIdleAdView extends AdaptiveView {
    public DouyuIdleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DouyuIdleAdView init() {
        bind();
        return this;
    }

    public void setAdClickListener(ADClickListener listener) {
        clickListener = listener;
    }

    public void setClientIcon(Drawable icon) {
        setImage("xad_client_icon", icon);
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
