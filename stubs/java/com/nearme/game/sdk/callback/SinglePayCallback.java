/*
 * Stand-in for the OPPO game-center SDK's callback of a single pay: an ApiCallback that is also
 * told when the SDK would route the pay to the carrier.
 */
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback {
    void onCallCarrierPay(PayInfo payInfo, boolean result);
}
