/*
 * Stand-in for the OPPO game-center SDK's callback of its exit dialog: called when the player
 * confirms leaving the game.
 */
package com.nearme.game.sdk.callback;

public interface ExitCallback {
    void onExitConfirmed();
}
