/*
 * Stand-in for the Tencent ad SDK shell's QGameIdleAdView: the idle ad view with icon, ad label,
 * title, description, close and dislike buttons. Plain replacement written from the plug-in's
 * calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.util.AttributeSet;

public class QGameIdleAdView extends IdleAdView {
    public QGameIdleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QGameIdleAdView init() {
        bind();
        return this;
    }

    public void setAdIdentity(String identity) {
        setText("xad_identity", identity);
    }
}
