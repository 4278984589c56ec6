/*
 * Stand-in for the OPPO mobile ad SDK's native ad file (an icon or image of a native ad).
 */
package com.opos.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
