/*
 * Pairs an optional volume with a path inside it and fixes absolutePath once at construction.
 * Equality compares relativePath and the volume, not absolutePath. toString shows the volume id in
 * braces before the relative path.
 */
package cn.sybedor.android.utils;

import android.text.TextUtils;

import java.io.File;

import org.apache.http.util.LangUtils;

public class VolumePath {

    public final VolumeInfo volume;
    public final String relativePath;
    public final String absolutePath;

    VolumePath(VolumeInfo volume, String relativePath) {
        this.volume = volume;
        this.relativePath = relativePath;

        this.absolutePath = computePath();
    }

    private String computePath() {
        // A null volume or a separator-led path is taken as already absolute; otherwise volume
        // path /mnt/sd with a/b gives /mnt/sd/a/b.
        return (volume == null || relativePath.startsWith(File.separator)) ?
 relativePath : new
                File(volume.path, relativePath).getAbsolutePath();
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (o instanceof VolumePath) {
            VolumePath another = (VolumePath) o;

            ret = TextUtils.equals(this.relativePath, another.relativePath);
            ret = ret && LangUtils.equals(this.volume, another.volume);
        }

        return ret;
    }

    @Override
    public String toString() {
        return "{" + (volume == null ? null : volume.volumeId) + "}" + File.separator
                + relativePath;
    }
}
