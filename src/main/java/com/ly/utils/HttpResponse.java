package com.ly.utils;

/**
 * The answer to one HttpClient request: the HTTP status code and the body as text. A request
 * that timed out has code 408 (HTTP_CLIENT_TIMEOUT); one that failed otherwise has code -1 and
 * the error as its body.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    /**
     * HttpClient never passes a null body. A response with no body gives "".
     */
    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
