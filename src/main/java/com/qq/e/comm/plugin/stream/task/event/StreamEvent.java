package com.qq.e.comm.plugin.stream.task.event;

/**
 * Base of the events a {@link com.qq.e.comm.plugin.stream.task.TaskContext} delivers to the
 * stream tasks subscribed to their class.
 */
public abstract class StreamEvent {
}
