package com.qq.e.comm.plugin.stream;

import android.content.Context;

import com.qq.e.comm.adevent.ADListener;

import java.lang.ref.WeakReference;

/**
 * What the ad SDK shell sets for the stream ads: the listener of their events, the context their
 * views are made in, and the configured ad source (the app id) their ad infos carry.
 */
public class AdEventHub {
    /**
     * Starts as an empty reference, so get() yields null until the shell sets a context.
     */
    public static volatile ADListener adListener;
    public static volatile WeakReference<Context> contextRef = new WeakReference<>(null);
    public static volatile String config = "";
}
