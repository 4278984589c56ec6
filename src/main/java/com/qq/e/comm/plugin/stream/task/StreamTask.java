package com.qq.e.comm.plugin.stream.task;

import com.qq.e.comm.plugin.stream.task.event.StreamEvent;

/**
 * A subscriber of a {@link TaskContext}: receives the events of the classes it subscribed to, and
 * tells its owner through the callback the owner sets.
 */
public abstract class StreamTask {
    private final TaskContext context;
    protected Callback callback;

    public StreamTask(TaskContext context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void subscribe(Class<? extends StreamEvent> type) {
        // unsubscribe() takes no class, so removal is per task rather than per event class.
        context.subscribe(type, this);
    }

    public void unsubscribe() {
        context.unsubscribe(this);
    }

    public abstract void onEvent(StreamEvent event);

    /**
     * Drops the events posted to this task and not yet delivered.
     */
    protected void cancelTasks() {
        context.cancel(this);
    }

    /**
     * Cancels the pending runs of every task step with this tag.
     */
    protected void cancelTasks(String tag) {
        // Static on Task, so it also drops pending runs that other tasks scheduled under the same
        // tag.
        Task.cancel(tag);
    }

    /**
     * The owner's side: receives what the task hands on (a controller's tag when it unloads).
     */
    public interface Callback {
        void onData(Object data);
    }
}
