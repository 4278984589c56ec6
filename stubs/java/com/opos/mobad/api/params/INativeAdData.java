/*
 * Stand-in for the OPPO mobile ad SDK's native ad data: what one native ad shows, and the app's
 * reports of its exposure and clicks.
 */
package com.opos.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    /**
     * How a click is answered; 2 opens an app download.
     */
    int getInteractionType();

    String getTitle();

    String getDesc();

    List<INativeAdFile> getIconFiles();

    List<INativeAdFile> getImgFiles();

    void onAdShow(View view);

    void onAdClick(View view);
}
