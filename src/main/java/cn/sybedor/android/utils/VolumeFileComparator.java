/*
 * Orders volume directories so the external storage directory sorts first and all other entries
 * compare by name, ignoring case.
 */
package cn.sybedor.android.utils;

import java.io.File;
import java.util.Comparator;

import org.apache.http.util.LangUtils;

class VolumeFileComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        // Checking f1 before f2 decides the order whenever either argument is the external storage
        // directory.
        if (LangUtils.equals(VolumeUtils.EXTERNAL_STORAGE_DIR, f1)) {
            return -1;
        } else if (LangUtils.equals(VolumeUtils.EXTERNAL_STORAGE_DIR, f2)) {
            return 1;
        } else {
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    }

}
