package com.cyvolio.offlinereader.exception;

/**
 * The server answered, but not with success: an HTTP status other than 200.
 */
public class ServerException extends KscException {
    private static final long serialVersionUID = -4913592036431520863L;
    private final int statusCode;

    public ServerException(int errorCode, int statusCode, String message, Throwable cause) {
        super(errorCode, message, cause);
        this.statusCode = statusCode;
    }

    /** The HTTP status of the answer. */
    public int getStatusCode() {
        return statusCode;
    }
}
