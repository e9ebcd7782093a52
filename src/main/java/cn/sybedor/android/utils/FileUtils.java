package cn.sybedor.android.utils;

import android.content.Context;
import android.os.Environment;
import android.system.ErrnoException;
import android.system.Os;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * File and folder helpers. The app's folders sit in its own storage, so no permission is needed.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getStorageDir(Context context, boolean external) {
        return getStorageDir(context, external, false);
    }

    /**
     * The app's files folder (or with cache, its cache folder) on external or internal storage.
     * Internal storage is used when external storage is not there.
     */
    public static File getStorageDir(Context context, boolean external, boolean cache) {
        File dir = null;
        if (external) {
            dir = cache ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = cache ? context.getCacheDir() : context.getFilesDir();
        }
        return dir;
    }

    /**
     * The named folder in the storage root: on external storage while it is mounted, else on
     * internal storage. With create the folder is made when missing.
     */
    public static File getCacheFolder(Context context, String name, boolean create) {
        boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File dir = new File(getStorageDir(context, external, false), name);
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Replaces the file with what the stream holds, then closes the stream.
     */
    public static void writeToFile(InputStream in, File file) throws IOException {
        try {
            OutputStream out = new FileOutputStream(file, false);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The FAT volume serial of the file system at path, or -1 when unknown. Older platforms tell
     * it through the hidden android.os.FileUtils; newer ones name the volume folder after it, as in
     * /storage/1A2B-3C4D.
     */
    public static int getFatId(String path) {
        try {
            Method getFatVolumeId = Class.forName("android.os.FileUtils")
                    .getMethod("getFatVolumeId", String.class);
            return (Integer) getFatVolumeId.invoke(null, path);
        } catch (Throwable e) {
            // Not on this platform.
        }
        String name = new File(path).getName();
        if (name.matches("[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}")) {
            return (int) Long.parseLong(name.replace("-", ""), 16);
        }
        return -1;
    }

    public static boolean isWritable(File file) {
        return file != null && file.canWrite();
    }

    /**
     * True when child is parent itself or lies under it.
     */
    public static boolean isSubPath(String parent, String child) {
        if (parent == null || child == null) {
            return false;
        }
        String prefix = parent.endsWith("/") ? parent : parent + "/";
        return child.equals(parent) || child.startsWith(prefix);
    }

    /**
     * chmod to mode (e.g. 0775); the callers keep the owner and group (uid, gid -1). Returns 0,
     * or the errno.
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        try {
            Os.chmod(path, mode);
            return 0;
        } catch (ErrnoException e) {
            return e.errno;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds. Null or a missing file gives false.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Renames src to dst, or copies and deletes it when they are on different storage.
     */
    public static boolean moveFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        if (src.renameTo(dst)) {
            return true;
        }
        try {
            writeToFile(new FileInputStream(src), dst);
        } catch (IOException e) {
            dst.delete();
            return false;
        }
        return src.delete();
    }

}
