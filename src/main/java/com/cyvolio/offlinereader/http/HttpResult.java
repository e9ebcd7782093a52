package com.cyvolio.offlinereader.http;

/**
 * A failed request: the exception that stopped it, with a message naming the request.
 */
public class HttpResult {
    private final Throwable exception;
    private final String message;

    public HttpResult(Throwable exception, String message) {
        this.exception = exception;
        this.message = message;
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }
}
