/*
 * Stand-in for the Tencent ad SDK shell's app status: the app id the shell was started with.
 */
package com.qq.e.comm.managers.status;

public class APPStatus {
    private final String appId;

    public APPStatus(String appId) {
        this.appId = appId;
    }

    public String getAPPID() {
        return appId;
    }
}
