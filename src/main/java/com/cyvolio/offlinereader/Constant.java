package com.cyvolio.offlinereader;

/**
 * Shared numeric constants for buffers, loader IDs and task operation IDs.
 */
public class Constant {

    /**
     * Video buffer size in bytes: 5 * 1024 = 5120.
     */
    public static final int VIDEO_BUFFER_SIZE = 5 * 1024;

    /**
     * Loader IDs must differ from each other within one loader manager.
     */
    public static final int LOADER_ID_VIDEOS = 100;
    public static final int LOADER_ID_CHANNELS = 101;

    /**
     * Operation ID for subscribe channels.
     */
    public static final int OPERATION_SUBSCRIBE_CHANNEL = 1;
    
    /**
     * Operation ID for add favorites video.
     */
    public static final int OPERATION_ADD_FAVORITES_VIDEO = 2;
}
