/*
 * Stand-in for the Tencent ad SDK shell's GDTADManager: the shell's singleton that holds the app
 * context, the settings (SM), the app status and the device status. The shell starts it with
 * initWith before it creates the plug-in's ads.
 */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile Context appContext;
    private volatile SM sm;
    private volatile APPStatus appStatus;
    private volatile DeviceStatus deviceStatus;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the manager for the app with the given id.
     */
    public synchronized void initWith(Context context, String appId) {
        appContext = context.getApplicationContext();
        sm = new SM(appContext);
        appStatus = new APPStatus(appId);
        deviceStatus = new DeviceStatus(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    public SM getSM() {
        return sm;
    }

    public APPStatus getAppStatus() {
        return appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }
}
