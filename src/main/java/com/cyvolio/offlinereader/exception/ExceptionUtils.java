/*
 * Static helpers that decide what to do with a throwable from HTTP work. checkResponse rethrows
 * the exception carried by an HttpResult, and isNetworkError matches a throwable against a fixed
 * set of connection, protocol and SSL exception types. toInterruptedException and
 * throwIfInterrupted apply one shared rule for what counts as a thread interruption. No fields are
 * kept.
 */
package com.cyvolio.offlinereader.exception;

import com.cyvolio.offlinereader.http.HttpResult;

import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ConnectionPendingException;

import javax.net.ssl.SSLException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtils {
    /**
     * A null response, or one without an exception, returns quietly. Unchecked causes are rethrown
     * as they are, and checked ones are passed to KscException.newException together with the
     * response message.
     */
    public static void checkResponse(HttpResult response) throws KscException {
        Throwable cause = response == null ? null : response.getException();
        if (cause != null) {
            if (!(cause instanceof RuntimeException)) {
                throw KscException.newException(cause, response == null ? "No response." : response.getMessage());
            } else {
                throw ((RuntimeException) cause);
            }
        }
    }

    public static boolean isNetworkError(Throwable t) {
        if (t == null) {
            return false;
        }
        // Only one level is unwrapped, and only for an IKscError that has a cause; otherwise t
        // itself is tested.
        if ((t instanceof IKscError) && t.getCause() != null) {
            t = t.getCause();
        }
        if ((t instanceof SocketException) || (t instanceof ConnectTimeoutException) || (t instanceof ConnectionPendingException) || (t instanceof SocketTimeoutException) || (t instanceof ConnectionClosedException) || (t instanceof HttpRetryException) || (t instanceof NoHttpResponseException) || (t instanceof ProtocolException) || (t instanceof ClientProtocolException) || (t instanceof SSLException) || (t instanceof UnknownHostException) || (t instanceof UnknownServiceException) || (t instanceof HttpException) || (t instanceof NetworkException)) {
            return true;
        }
        return false;
    }

    public static InterruptedException toInterruptedException(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof InterruptedException) {
            return (InterruptedException) t;
        }
        if (t instanceof ClosedByInterruptException) {
            return (InterruptedException) new InterruptedException().initCause(t);
        }
        // SocketTimeoutException and ConnectTimeoutException extend InterruptedIOException but are
        // timeouts, so they are excluded; any other InterruptedIOException counts as an interrupt.
        if (!(t instanceof InterruptedIOException) || (t instanceof ConnectTimeoutException) || (t instanceof SocketTimeoutException)) {
            return null;
        }
        return (InterruptedException) new InterruptedException().initCause(t);
    }

    public static void throwIfInterrupted(Throwable t) {
        try {
            if (t != null) {
                if (t instanceof InterruptedException) {
                    throw ((InterruptedException) t);
                } else if (t instanceof ClosedByInterruptException) {
                    throw ((InterruptedException) new InterruptedException().initCause(t));
                } else if ((t instanceof InterruptedIOException) && !(t instanceof ConnectTimeoutException) && !(t instanceof SocketTimeoutException)) {
                    throw ((InterruptedException) new InterruptedException().initCause(t));
                }
            }
        } catch (InterruptedException e) {
            // sneakyThrow lets the checked InterruptedException leave without a throws clause; the
            // catch only routes the three throws above through it.
            throw ExceptionUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original exception is thrown unchanged and the
        // method never returns.
        throw (T) thrown;
    }
}
