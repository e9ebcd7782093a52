/*
 * An IOException that keeps the HTTP status of an answer and puts it in its message, e.g. "HTTP
 * response code: 404". KscException.newException turns it into a ServerException with that status.
 */
package com.cyvolio.offlinereader.model;

import java.io.IOException;

/**
 * Thrown by WebUtils when an answer's status is neither 200 nor 298.
 */
public class HttpConnectionResultException extends IOException {
    private static final long serialVersionUID = 7215394409628420211L;
    private final int responseCode;

    public HttpConnectionResultException(int responseCode) {
        super("HTTP response code: " + responseCode);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
