package com.qq.e.comm.plugin.touch;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Keeps the last few finished touches on ad views (point, time and view size), newest last.
 */
public class TouchEventCollector {
    private static final int MAX = 10;
    private static final TouchEventCollector INSTANCE = new TouchEventCollector();
    private final ArrayDeque<float[]> touches = new ArrayDeque<>();

    public static TouchEventCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void record(View view, MotionEvent event) {
        // Drops the oldest touch first, so at most MAX (10) touches are kept.
        if (touches.size() == MAX) {
            touches.removeFirst();
        }
        // Entry layout: x, y, event time, view width, view height.
        touches.addLast(new float[]{event.getX(), event.getY(), event.getEventTime(),
                view.getWidth(), view.getHeight()});
    }

}
