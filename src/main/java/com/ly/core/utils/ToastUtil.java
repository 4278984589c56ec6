package com.ly.core.utils;

import android.widget.Toast;

import com.ly.core.SdkManager;

public class ToastUtil {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast on the UI thread, whatever thread calls.
     */
    public static void show(final String text, final int duration) {
        // The application context is used, so the toast needs no live activity.
        ThreadUtil.runOnUiThread(() ->
                Toast.makeText(SdkManager.getInstance().getApplicationContext(), text, duration).show());
    }
}
