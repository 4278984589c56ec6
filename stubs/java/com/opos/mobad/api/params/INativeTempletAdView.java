/*
 * Stand-in for the OPPO mobile ad SDK's native template ad view: a view the SDK draws, rendered
 * when the app shows it.
 */
package com.opos.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
