/*
 * Throttles requests after repeated errors. Below 4 recorded errors, every call to shouldRequest
 * allows a request. From 4 errors on, only every interval-th call does, and the interval doubles
 * after each allowed retry up to 320. Each allowed retry also posts an event of type 3 with code
 * 3001 to AdEventHub's listener on the main thread.
 */
package com.qq.e.comm.plugin.stream.retry;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.util.StreamLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * retry for some error cases
 */
public class RetryBackoff {
    private AtomicInteger errorCount = new AtomicInteger(0);
    private AtomicInteger retryCount = new AtomicInteger(0);
    private AtomicInteger interval = new AtomicInteger(10);

    public void setErrorCount(int count) {
        errorCount.set(count);
    }

    public boolean shouldRequest() {
        if (errorCount.get() >= 4) {
            // Logged only while the count is exactly 4.
            if (errorCount.get() == 4) {
                StreamLog.info("ErrorExponentialCheck", "retry:" + retryCount.get() + " interval:" + interval.get());
            }
            // retryCount keeps rising across interval changes. With interval 10, call 10 passes
            // and the interval becomes 20. Calls 20, 40, 80 and 160 pass next, and once the
            // interval is capped at 320, calls 320, 640, 960 and so on pass.
            if (retryCount.incrementAndGet() % interval.get() == 0) {
                interval.set(interval.get() * 2 <= 320 ? interval.get() * 2 : 320);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (AdEventHub.adListener != null) {
                            AdEventHub.adListener.onADEvent(new ADEvent(3
                                    , new Object[]{3001}));
                        }
                    }
                });
                StreamLog.info("ErrorExponentialCheck", "retry:" + retryCount.get() + " reset interval:" + interval.get());
                return true;
            }
            return false;
        }
        return true;
    }

    public void recordError() {
        errorCount.incrementAndGet();
    }

    public void reset() {
        errorCount.set(0);
        retryCount.set(0);
        interval.set(10);
    }
}
