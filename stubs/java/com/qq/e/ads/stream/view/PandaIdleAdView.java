/*
 * Stand-in for the Tencent ad SDK shell's PandaIdleAdView: the idle ad view with icon, ad label,
 * title, description and close button. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.content.Context;
import android.util.AttributeSet;

public class PandaIdleAdView extends IdleAdView {
    public PandaIdleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaIdleAdView init() {
        bind();
        return this;
    }

    public void setAdIdentity(String identity) {
        setText("xad_identity", identity);
    }
}
