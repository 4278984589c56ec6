/*
 * Stand-in for the OPPO game-center SDK's internal implementation type, which
 * OppoMarketAgent.openExitInterface reaches by reflection. This stand-in has none of the
 * internals that reflection looks for, so the agent falls back to GameCenterSDK.onExit.
 */
package com.nearme.game.sdk;

public class GCInternalImpl {
}
