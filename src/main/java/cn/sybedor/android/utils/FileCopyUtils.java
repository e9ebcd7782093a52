package cn.sybedor.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Copies files.
 */
public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    /**
     * Copies the file into dirPath and returns the copy's path. The copy keeps the file's name
     * when that is free there; otherwise (for example in the file's own folder) it gets a new,
     * unused name, so the source is never overwritten.
     */
    public static String copyToDir(String srcPath, String dirPath) throws IOException {
        File src = new File(srcPath);
        File dir = new File(dirPath);
        File dst = new File(dir, src.getName());
        if (dst.exists()) {
            dst = File.createTempFile(src.getName() + ".bak", "", dir);
        }
        FileUtils.writeToFile(new FileInputStream(src), dst);
        return dst.getAbsolutePath();
    }

}
