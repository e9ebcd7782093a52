package com.cyvolio.offlinereader.http;

import android.content.Context;

import cn.sybedor.android.utils.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A folder of temporary download files in the app's cache, on external storage or internal.
 */
public class TempFile {
    private static final AtomicLong sCounter = new AtomicLong();
    private final File mDir;

    private TempFile(File dir) {
        mDir = dir;
    }

    /**
     * Uses the external cache when external is true and it is available, the internal cache
     * otherwise.
     */
    public static TempFile create(Context context, boolean external, String dirName) {
        return new TempFile(new File(FileUtils.getStorageDir(context, external, true), dirName));
    }

    /** A new, not yet existing file in the folder (the folder is created). */
    public File createFile() {
        mDir.mkdirs();
        return new File(mDir, System.currentTimeMillis() + "_" + sCounter.incrementAndGet() + ".tmp");
    }

    /** Deletes the file if it is still there. */
    public void release(File file) {
        if (file != null) {
            file.delete();
        }
    }
}
