package com.qq.e.comm.plugin.stream.task;

/**
 * One step of a {@link Task}: turns its input into a result, or throws to hand the error to the
 * chain's next onError handler.
 */
public interface TaskFunction<P, R> {
    /**
     * Checked exceptions are allowed, so a step need not wrap them.
     */
    R apply(P input) throws Exception;
}
