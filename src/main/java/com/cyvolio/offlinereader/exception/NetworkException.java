/*
 * A KscException that captures its cause's message once, in the constructor, and shows it in both
 * message forms. getMessage puts it on a line above the parent message, and getSimpleMessage
 * builds a one-line summary of class, code, cause type and that text.
 */
package com.cyvolio.offlinereader.exception;

import android.text.TextUtils;

public class NetworkException extends KscException {
    private static final long serialVersionUID = 3410936099313815279L;
    private final String origMessage;

    public NetworkException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
        this.origMessage = cause == null ? null : cause.getMessage();
    }

    @Override
    public String getMessage() {
        // A null or empty cause message falls back to the parent message alone.
        return TextUtils.isEmpty(this.origMessage) ? super.getMessage() : this.origMessage + "\n" + super.getMessage();
    }

    @Override
    public String getSimpleMessage() {
        String message = getClass().getName() + "(ErrCode: " + getErrorCode() + ")";
        Throwable cause = getCause();
        if (cause != null) {
            message = message + " - [" + cause.getClass().getName();
            if (this.origMessage != null) {
                message = message + ": " + this.origMessage;
            }
            message = message + "]";
        }
        // A detail message of 100 or more characters is dropped: 99 characters are appended, 100
        // are not.
        if (this.detailMessage == null || this.detailMessage.length() >= 100) {
            return message;
        }
        return message + ": " + this.detailMessage;
    }
}
