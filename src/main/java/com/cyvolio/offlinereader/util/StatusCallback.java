/*
 * One-method hook that reports success or failure along with an info string.
 */
package com.cyvolio.offlinereader.util;

public interface StatusCallback {

    public void onResult(boolean success, String info);

}
