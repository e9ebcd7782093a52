package com.cyvolio.offlinereader.exception;

/**
 * The server answered with HTTP success, but its "msg" was not "ok"; the message is that msg.
 */
public class ServerMsgException extends ServerException {
    private static final long serialVersionUID = 1502867934401739627L;

    public ServerMsgException(int statusCode, String msg) {
        super(ERROR_503000, statusCode, msg, null);
    }
}
