package com.qq.e.comm.plugin.stream.task;

/**
 * Joins the two results of a zip step into one.
 */
public interface BiTaskFunction<A, B, R> {
    /**
     * Runs on the zip step's executor; what it throws goes to the chain's error handling.
     */
    R apply(A first, B second) throws Exception;
}
