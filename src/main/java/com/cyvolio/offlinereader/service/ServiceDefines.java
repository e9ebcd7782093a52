package com.cyvolio.offlinereader.service;

/**
 * Events that VideoService itself sends to its sub-services.
 */
public interface ServiceDefines {

    /** Sent when the platform reports a connectivity change. */
    public static final String EVENT_CONNECTIVITY_CHANGE = "EVENT:CONNECTIVITY_CHANGE";

    /** Sent when external storage is mounted or unmounted. */
    public static final String EVENT_MOUNTED_STATE_CHANGED = "event:mounted_state_changed";
}
