/*
 * Stand-in for the Tencent ad SDK shell's ADEvent: an event type and its parameters, as the
 * plug-in hands them to the shell's ADListener. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.comm.adevent;

public class ADEvent {
    private final int type;
    private final Object[] paras;

    public ADEvent(int type) {
        this(type, new Object[0]);
    }

    public ADEvent(int type, Object[] paras) {
        this.type = type;
        this.paras = paras;
    }

    public int getType() {
        return type;
    }

    public Object[] getParas() {
        return paras;
    }
}
