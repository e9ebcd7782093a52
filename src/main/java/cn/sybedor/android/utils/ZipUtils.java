/*
 * Creates or overwrites the archive file, then adds one entry for each plain file and streams its
 * bytes in with FileUtils.copy. The output stream is closed in finally, so a failed copy still
 * closes the archive.
 */
package cn.sybedor.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Writes a zip holding each file under its own name, with no folders. Nulls and folders are
     * skipped.
     */
    public static void zip(File zip, File[] files) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            if (files != null) {
                for (File file : files) {
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    // Only the base name is stored, so two files of the same name from different
                    // folders clash, and putNextEntry throws a ZipException on the second.
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        FileUtils.copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
    }

}
