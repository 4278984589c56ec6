/*
 * Hands each application lifecycle event to the static ApplicationLoader. Each hand-off happens
 * after the framework's own super call, so the loader sees state the platform has already updated.
 */
package com.ly.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's Application: hands each lifecycle event to ApplicationLoader.
 */
public class LyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // The super call attaches base first, so the loader can already use this application as a
        // Context.
        super.attachBaseContext(base);
        ApplicationLoader.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationLoader.onCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ApplicationLoader.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ApplicationLoader.onTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationLoader.onConfigurationChanged(this, newConfig);
    }
}
