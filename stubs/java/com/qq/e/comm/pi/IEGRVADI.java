/*
 * Stand-in for the Tencent ad SDK shell's IEGRVADI: the interface through which the shell drives
 * the plug-in's reward video ad. Plain replacement written from the plug-in's public methods.
 */
package com.qq.e.comm.pi;

import com.qq.e.comm.constants.LoadAdParams;

public interface IEGRVADI {
    void loadAD();

    void showAD();

    void setLoadAdParams(LoadAdParams params);

    boolean hasShown();

    long getExpireTimestamp();

    int getECPM();

    String getECPMLevel();
}
