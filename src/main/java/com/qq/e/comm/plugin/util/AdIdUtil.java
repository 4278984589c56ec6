package com.qq.e.comm.plugin.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of ad instances in this process, and the Intent extra that carries one to the Activity
 * showing the ad.
 */
public class AdIdUtil {
    public static final String KEY_INSTANCE_ID = "instanceId";

    /**
     * Starts at 1; atomic so that concurrent callers never get the same id until the int wraps.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Returns a new id, unique in this process.
     */
    public static int generateId() {
        return nextId.getAndIncrement();
    }
}
