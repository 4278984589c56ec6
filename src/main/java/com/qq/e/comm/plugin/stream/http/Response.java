package com.qq.e.comm.plugin.stream.http;

import java.util.Map;

/**
 * What a {@link Request} read: status, body (null for error statuses), headers and time taken.
 */
public class Response {
    public final int statusCode;
    public final byte[] body;
    /**
     * As HttpConnection fills it: one value per name, and for a repeated header only its last
     * value.
     */
    public final Map<String, String> headers;
    public final boolean fromCache;
    public final long costMillis;

    public Response(int statusCode, byte[] body, Map<String, String> headers, boolean fromCache,
                    long costMillis) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.fromCache = fromCache;
        this.costMillis = costMillis;
    }
}
