package com.cyvolio.offlinereader.http;

/**
 * Progress of one transfer. Byte counts are cumulative; totalBytes is -1 when unknown.
 */
public interface DownloadListener {
    void onDataSent(long sentBytes, long totalBytes);

    void onDataReceived(long recvBytes, long totalBytes);
}
