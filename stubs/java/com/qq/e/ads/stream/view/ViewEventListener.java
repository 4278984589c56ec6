/*
 * Stand-in for the Tencent ad SDK shell's ViewEventListener: told of every touch an ad view
 * dispatches. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream.view;

import android.view.MotionEvent;

public interface ViewEventListener {
    void onDispatchTouchEvent(MotionEvent event);
}
