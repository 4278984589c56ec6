/*
 * Stand-in for the Tencent ad SDK shell's PandaIdleAdView: the idle ad view with icon, ad label,
 * title, description and close button. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class PandaIdleAdView extends AdaptiveView {
    public PandaIdleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaIdleAdView init() {
        bind();
        return this;
    }

    public void setAdClickListener(ADClickListener listener) {
        clickListener = listener;
    }

    public void setAdIdentity(String identity) {
        setText("xad_identity", identity);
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
