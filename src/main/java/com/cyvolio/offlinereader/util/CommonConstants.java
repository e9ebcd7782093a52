/*
 * Shared values: a thirty-second timeout in milliseconds and off/on flag values.
 */
package com.cyvolio.offlinereader.util;

public class CommonConstants {
    
    public static final int TIMEOUT_MS = 30000;
    
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

}
