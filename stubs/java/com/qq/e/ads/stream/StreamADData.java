/*
 * Stand-in for the Tencent ad SDK shell's StreamADData: the placement a stream ad belongs to and
 * the ext map the shell reads with its events. Plain replacement written from the plug-in's calls.
 */
package com.qq.e.ads.stream;

import java.util.HashMap;
import java.util.Map;

public class StreamADData {
    private final String posId;
    private final Map<String, Object> ext = new HashMap<>();

    public StreamADData(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
