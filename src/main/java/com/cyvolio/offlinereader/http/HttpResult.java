package com.cyvolio.offlinereader.http;

/**
 * The outcome of one request: the answer's body, or the exception that stopped it with a message
 * naming the request.
 */
public class HttpResult {
    private final String body;
    private final Throwable exception;
    private final String message;

    public HttpResult(String body, Throwable exception, String message) {
        this.body = body;
        this.exception = exception;
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }
}
