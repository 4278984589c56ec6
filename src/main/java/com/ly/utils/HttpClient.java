/*
 * Sends a JSON body by POST and always delivers an HttpResponse, never an exception. postAsync
 * starts a fresh thread for each call; that thread runs the blocking post, then passes the result
 * to the UI thread through ThreadUtil. post maps a timeout to 408 and any other I/O error to -1
 * with the exception text, and for status 400 and above it reads the error stream.
 */
package com.ly.utils;

import com.ly.core.utils.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP client over HttpURLConnection. Requests run on their own thread; callbacks run on
 * the UI thread.
 */
public class HttpClient {
    /**
     * Fifteen seconds, applied to connecting and to each read wait separately, so a slow but
     * steady response can take longer than this in total.
     */
    private static final int TIMEOUT_MS = 15000;

    public interface HttpCallback {
        void onRequestFinish(HttpResponse resp);
    }

    /**
     * Posts body as JSON to url and hands the response to callback on the UI thread.
     */
    public void postAsync(final String url, final String body, final HttpCallback callback) {
        // Requests are not pooled, so several calls run in parallel on their own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse resp = post(url, body);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback must not be null; it runs on the UI thread after the
                        // request has fully finished.
                        callback.onRequestFinish(resp);
                    }
                });
            }
        }, "HttpClient").start();
    }

    private HttpResponse post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // Encoded as UTF-8 to match the charset in the Content-Type header.
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // For codes of 400 and up getInputStream throws, so the error stream is read instead;
            // getErrorStream can be null when there is no body, which gives "". A 404 with a text
            // body returns code 404 and that text.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new HttpResponse(code, in == null ? "" : read(in));
        } catch (SocketTimeoutException e) {
            return new HttpResponse(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "");
        } catch (IOException e) {
            return new HttpResponse(-1, String.valueOf(e));
        } finally {
            // Runs on every path, including after the return statements above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
        // character split between two 4 KB chunks is still decoded whole.
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
