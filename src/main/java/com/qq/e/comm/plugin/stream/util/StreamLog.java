package com.qq.e.comm.plugin.stream.util;

import android.util.Log;

/**
 * The stream ads' log, under one "StreamAD" prefix so the messages of every controller can be
 * filtered together.
 */
public class StreamLog {
    /**
     * The trailing dot separates the prefix from each caller's tag: tag "Player" logs as
     * "StreamAD.Player".
     */
    private static final String PREFIX = "StreamAD.";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
