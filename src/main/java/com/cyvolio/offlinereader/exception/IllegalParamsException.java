/*
 * Unchecked KscRuntimeException subtype that only forwards an error code, and optionally a
 * message, to its parent constructors.
 */
package com.cyvolio.offlinereader.exception;

public class IllegalParamsException extends KscRuntimeException {
    private static final long serialVersionUID = 1934114237558449485L;

    public IllegalParamsException(int errorCode) {
        super(errorCode);
    }

    public IllegalParamsException(int errorCode, String message) {
        super(errorCode, message);
    }
}
