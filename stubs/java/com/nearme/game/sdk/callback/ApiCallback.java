/*
 * Stand-in for the OPPO game-center SDK's callback of one request: a success with the SDK's
 * result text, or a failure with a message and a code.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);
}
