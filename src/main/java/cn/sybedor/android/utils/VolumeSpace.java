/*
 * A plain mutable pair of long counts, available and total.
 */
package cn.sybedor.android.utils;

public class VolumeSpace {
    public long availableBytes;
    public long totalBytes;
}
