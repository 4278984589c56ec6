package com.qq.e.comm.plugin.constant;

/**
 * The kinds of stream ad.
 */
public class AdType {
    /**
     * These are plain int constants, not an enum, with values 1 to 3.
     */
    public static final int IDLE_AD = 1;
    public static final int ROSE_AD = 2;
    public static final int ENDING_AD = 3;
}
