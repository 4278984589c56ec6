/*
 * Stand-in for the Tencent ad SDK shell's DouyuIdleAdView: the idle ad view with the client's
 * icon, the ad's image, title, description and close button. Plain replacement written from the
 * plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DouyuIdleAdView extends IdleAdView {
    public DouyuIdleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DouyuIdleAdView init() {
        bind();
        return this;
    }

    public void setClientIcon(Drawable icon) {
        setImage("xad_client_icon", icon);
    }
}
