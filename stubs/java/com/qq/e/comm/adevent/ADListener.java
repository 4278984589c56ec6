/*
 * Stand-in for the Tencent ad SDK shell's ADListener: the shell's side that receives the
 * plug-in's events. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.comm.adevent;

public interface ADListener {
    void onADEvent(ADEvent event);
}
