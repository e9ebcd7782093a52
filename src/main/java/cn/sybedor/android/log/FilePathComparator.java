/*
 * Orders files by absolute path and places a null before any non-null file; two nulls or equal
 * files compare as 0. The stored factory is never read by compare.
 */
package cn.sybedor.android.log;

import java.io.File;
import java.util.Comparator;

import org.apache.http.util.LangUtils;

class FilePathComparator implements Comparator<File> {
    
    final ReportFactory factory;
    
    FilePathComparator(ReportFactory factory) {
        this.factory = factory;
    }

    @Override
    public int compare(File lhs, File rhs) {
        if (LangUtils.equals(lhs, rhs)) {
            return 0;
        }
        
        if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        }
        
        // Plain string order on paths, so files in one directory whose names start with a yyyyMMdd
        // date sort oldest day first.
        return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
    }
    
    
}
