package com.qq.e.comm.plugin.stream.http;

import java.io.IOException;
import java.util.Map;

/**
 * One HTTP exchange: set it up, open the URL, then execute to read the response.
 */
public interface Request {
    void setMethod(String method);

    void setTimeout(int timeout);

    void setHeaders(Map<String, String> headers);

    void setQueryParams(Map<String, String> queryParams);

    void setBody(String body);

    /**
     * Setters take effect only when called before this.
     */
    void open(String url) throws IOException;

    Response execute() throws IOException;

    void close();
}
