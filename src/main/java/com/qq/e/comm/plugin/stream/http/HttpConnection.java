/*
 * Performs a single HTTP request over HttpURLConnection behind the Request interface. Callers set
 * the method, timeout, headers, query parameters and body, then call open, which builds the URL,
 * applies the settings, writes any POST body and connects. execute then reads the status, body and
 * headers into a Response, and close disconnects. setHeaders must be given a non-null map before
 * open, since open iterates it. Method names are compared ignoring case, so "get" also receives
 * the query string.
 */
package com.qq.e.comm.plugin.stream.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpConnection implements Request {
    private String method;
    private int timeout;
    private Map<String, String> requestHeaders;
    private String body;
    private Map<String, String> queryParams;
    private long startTime;
    private HttpURLConnection connection;

    /**
     * The connection stays null until open, so calling close before open does nothing.
     */
    public HttpConnection() {
        method = "GET";
        connection = null;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1. The stream is not closed here.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Skips the null key that HttpURLConnection uses for the status line. A header with several
     * values keeps only the last, so two Set-Cookie values leave just the second.
     */
    private static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> ret = new ConcurrentHashMap<String, String>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            for (String v : entry.getValue()) {
                ret.put(entry.getKey(), v);
            }
        }
        return ret;
    }

    private String appendQuery(String url) {
        if (queryParams == null || queryParams.isEmpty()) {
            return url;
        }
        StringBuilder withQuery = new StringBuilder(url);
        if (!url.contains("?")) {
            withQuery.append("?");
        }
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            withQuery.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return withQuery.toString();
    }


    @Override
    public Response execute() throws IOException {
        // Requires open to have run first, since connection is null until then.
        int statusCode = connection.getResponseCode();
        byte[] responseBody = null;
        try {
            // A non-2xx status makes getInputStream throw, so the body stays null for error
            // responses instead of failing the call. A successful response whose body cannot be
            // read fails the call.
            responseBody = readAll(connection.getInputStream());
        } catch (Exception e) {
            if (statusCode / 100 == 2) {
                throw e;
            }
        }

        // Elapsed time is measured from the start of open, so it includes connecting and writing
        // the body.
        return new Response(statusCode, responseBody, flattenHeaders(connection.getHeaderFields()), false,
                System.currentTimeMillis() - startTime);
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void open(String urlStr) throws IOException {
        startTime = System.currentTimeMillis();
        if ("GET".equals(method.toUpperCase())) {
            urlStr = appendQuery(urlStr);
        }
        URL url = new URL(urlStr);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // The same value bounds connecting and each read. The field's default of 0 means no limit
        // for HttpURLConnection.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> e : requestHeaders.entrySet()) {
            connection.setRequestProperty(e.getKey(), e.getValue());
        }
        // The body is written before connect(), and getOutputStream itself connects. It is sent
        // as UTF-8; a null body throws.
        if ("POST".equals(method.toUpperCase())) {
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(body.getBytes(StandardCharsets.UTF_8));
            wr.flush();
            wr.close();
        }

        connection.connect();
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        requestHeaders = headers;
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }
}
