/*
 * An unchecked error that carries an error code and implements the same IKscError contract as
 * KscException. It keeps no separate detail text, so getOrigMessage, getReason and the suffix of
 * getSimpleMessage all use the plain message, which may be null.
 */
package com.cyvolio.offlinereader.exception;

import android.content.res.Resources;

/**
 * Unchecked counterpart of {@link KscException}, for wrong use rather than failed requests.
 */
public class KscRuntimeException extends RuntimeException implements IKscError {
    private static final long serialVersionUID = 5049931581452380742L;
    private final int errorCode;

    public KscRuntimeException(int errorCode) {
        this(errorCode, null);
    }

    public KscRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getOrigMessage() {
        return getMessage();
    }

    @Override
    public String getReason(Resources resources) {
        return getMessage();
    }

    @Override
    public String getSimpleMessage() {
        // A null message leaves only the class name and code, e.g.
        // "com.cyvolio.offlinereader.exception.KscRuntimeException(ErrCode: 42)".
        return getClass().getName() + "(ErrCode: " + errorCode + ")"
                + (getMessage() == null ? "" : ": " + getMessage());
    }
}
