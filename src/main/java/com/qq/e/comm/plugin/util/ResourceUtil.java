package com.qq.e.comm.plugin.util;

import android.content.Context;

/**
 * Finds the plug-in's resources by name in the host app's package.
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        // Returns 0 when the host package has no layout of that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
