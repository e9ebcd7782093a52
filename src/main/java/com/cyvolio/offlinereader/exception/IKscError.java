/*
 * Error contract exposing a numeric code and messages, with ErrorCodes constants inherited
 * unqualified.
 */
package com.cyvolio.offlinereader.exception;

import android.content.res.Resources;

import java.io.Serializable;

public interface IKscError extends ErrorCodes, Serializable {
    int getErrorCode();

    String getOrigMessage();

    String getReason(Resources resources);

    String getSimpleMessage();
}
