package com.qq.e.comm.plugin.stream.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.plugin.stream.task.event.StreamEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Event bus of the stream ads: posted events reach, on the main thread, every task subscribed to
 * the event's class.
 */
public class TaskContext {
    /**
     * One shared instance, so tasks that subscribe through getDefault all see each other's posts.
     */
    private static final TaskContext DEFAULT = new TaskContext();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is {event class, task}; a task subscribed to several classes has one entry per
     * class.
     */
    private final List<Object[]> subscriptions = new ArrayList<>();

    public static TaskContext getDefault() {
        return DEFAULT;
    }

    synchronized void subscribe(Class<? extends StreamEvent> type, StreamTask task) {
        subscriptions.add(new Object[]{type, task});
    }

    synchronized void unsubscribe(StreamTask task) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[1] == task) {
                subscriptions.remove(i);
            }
        }
    }

    /**
     * Delivers the event later on the main thread; a task's pending deliveries are dropped by
     * {@link #cancel(StreamTask)}.
     */
    public synchronized void post(final StreamEvent event) {
        for (Object[] s : subscriptions) {
            if (((Class<?>) s[0]).isInstance(event)) {
                final StreamTask task = (StreamTask) s[1];
                // The task is the message token, so cancel(task) can remove exactly its queued
                // deliveries.
                handler.postAtTime(() -> task.onEvent(event), task, SystemClock.uptimeMillis());
            }
        }
    }

    void cancel(StreamTask task) {
        // Removes only deliveries still queued for this task; its subscriptions stay until
        // unsubscribe.
        handler.removeCallbacksAndMessages(task);
    }
}
