/*
 * Stand-in for the Tencent ad SDK shell's HighlightAdView: the ending (highlight) ad view with
 * icon, description and the seconds left. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class HighlightAdView extends AdaptiveView {
    public HighlightAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightAdView init() {
        bind();
        return this;
    }

    public void setAdClickListener(ADClickListener listener) {
        clickListener = listener;
    }

    public void setADIcon(Bitmap icon) {
        setImage("xad_icon", icon);
    }

    public void setAdDescription(String description) {
        setText("xad_desc", description);
    }

    public void setCountDown(int seconds) {
        setText("xad_countdown", seconds + "s");
    }

    /**
     * Stops the running animation, if any.
     */
    public void stopTransferAnimation() {
        animate().cancel();
    }
}
