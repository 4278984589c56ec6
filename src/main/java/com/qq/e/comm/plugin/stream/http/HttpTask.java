/*
 * Base for tasks that fetch a URL and turn the reply into a typed result. execute copies the
 * stored method, timeout, headers, query parameters and body into a new HttpConnection, runs it,
 * and passes the Response to the subclass's parse. Only status 200 is accepted, and the connection
 * is closed whether the call succeeds or fails.
 */
package com.qq.e.comm.plugin.stream.http;

import android.text.TextUtils;

import com.qq.e.comm.plugin.stream.task.Task;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HttpTask<R> extends Task<Void, R> {
    private String url;
    private String method;
    private Request client;
    private int timeout;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String body;

    HttpTask(String url) {
        this.url = url;
        body = null;
        method = "GET";

        // Empty maps rather than null, because HttpConnection.open iterates the headers.
        headers = new ConcurrentHashMap<String, String>();
        params = new ConcurrentHashMap<String, String>();
        timeout = 0;
    }

    public HttpTask<R> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public R execute(Void param) throws Exception {
        try {
            if (TextUtils.isEmpty(url) && listener != null) {
                listener.onError(new IllegalArgumentException("url is null or empty"));
            }

            client = new HttpConnection();
            client.setMethod(method);
            client.setTimeout(timeout);
            client.setHeaders(headers);
            client.setBody(body);
            client.setQueryParams(params);
            client.open(url);

            Response resp = client.execute();
            // Any other status, even 204, becomes an IllegalStateException whose message is the
            // code. The next catch rethrows it unchanged.
            if (resp.statusCode != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("" + resp.statusCode);
            }
            result = parse(resp);
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            // Other failures, such as an IOException, are replaced by a plain Exception that
            // carries only the class's simple name. The original message and cause are dropped.
            throw new Exception(e.getClass().getSimpleName());
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return result;
    }



    abstract R parse(Response response);
}
