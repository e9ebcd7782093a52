package com.cyvolio.offlinereader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission names declared by this package, as string constants.
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.cyvolio.offlinereader.permission.MIPUSH_RECEIVE";
    }
}
