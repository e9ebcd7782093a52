package com.cyvolio.offlinereader.exception;

import android.content.res.Resources;

import com.cyvolio.offlinereader.model.HttpConnectionResultException;

import java.net.ConnectException;

/**
 * Checked failure of a server call, with an error code from {@link ErrorCodes}.
 */
public class KscException extends Exception implements IKscError {
    private static final long serialVersionUID = -2263402556409532734L;
    private final int errorCode;
    /** The message as given, without the cause's message that subclasses may put before it. */
    protected final String detailMessage;

    public KscException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.detailMessage = message;
    }

    /**
     * Wraps a failure of one request. An HTTP status other than 200 gives a ServerException with
     * code 503000 + status (503404 for 404), a network failure a NetworkException (504110 when the
     * connection could not be made, 504000 otherwise), anything else a KscException 500000. A
     * KscException cause is returned as it is.
     */
    public static KscException newException(Throwable cause, String message) {
        if (cause instanceof KscException) {
            return (KscException) cause;
        }
        if (cause instanceof HttpConnectionResultException) {
            int status = ((HttpConnectionResultException) cause).getResponseCode();
            return new ServerException(ERROR_503000 + status, status, message, cause);
        }
        if (ExceptionUtils.isNetworkError(cause)) {
            return new NetworkException(cause instanceof ConnectException ? ERROR_504110 : ERROR_504000,
                    message, cause);
        }
        return new KscException(ERROR_500000, message, cause);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getOrigMessage() {
        return detailMessage;
    }

    /** No localised texts exist for the codes, so this is the message itself. */
    @Override
    public String getReason(Resources resources) {
        return getMessage();
    }

    @Override
    public String getSimpleMessage() {
        return getClass().getName() + "(ErrCode: " + errorCode + ")"
                + (detailMessage == null ? "" : ": " + detailMessage);
    }
}
