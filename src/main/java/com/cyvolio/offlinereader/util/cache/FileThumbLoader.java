/*
 * Resolves file-scheme URIs to local File objects synchronously. loadFile takes the URI's path and
 * delivers the File only when isFile and exists both hold; otherwise it logs and delivers null.
 * Cache keys drop the query and fragment, so URIs that differ only in those share one entry.
 */
package com.cyvolio.offlinereader.util.cache;

import android.content.UriMatcher;
import android.net.Uri;

import cn.sybedor.android.log.Logger;

import java.io.File;

public class FileThumbLoader implements FileResultLoader {
    private static final String TAG = "FileThumbLoader";

    private static final Uri FILE_BASE_URI = Uri.fromFile(new File("/"));

    @Override
    public boolean supportsSize(ImageRequest request, int w, int h) {
        return true;
    }

    @Override
    public int registerUris(UriMatcher matcher, int startCode) {
        // Only offset 0 of the block is used, which matches the count of 1 returned below.
        int code = startCode + 0;

        String authority = FILE_BASE_URI.getAuthority();
        StringBuilder path = new StringBuilder("*");

        // In UriMatcher, * matches one path segment, so each pass adds one level: 256 patterns
        // covering 1 to 256 segments, all mapped to the same code.
        for (int i = 0; i <= 0xFF; i ++) {
            matcher.addURI(authority, path.toString(), code);
            path.append("/*");
        }

        return 1;
    }

    @Override
    public String getScheme() {
        return FILE_BASE_URI.getScheme();
    }

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public String getCacheKey(Uri loadUri) {
        return null != loadUri ? loadUri.buildUpon().query(null)
                .fragment(null).build().toString() : null;
	}

	@Override
	public void loadFile(ImageRequest request,
			ImageLoadListener<ImageRequest, File> listener) {
		if (listener != null) {
            // A null request, URI or path leaves file null and ends in the null-result branch.
            Uri uri = request == null ? null : request.uri;
            String path = uri == null ? null : uri.getPath();
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile() && file.exists()) {
			    listener.onLoaded(request, file);
            } else {
                Logger.debug(TAG, "File not exist: " + file);
                listener.onLoaded(request, null);
            }
		}
	}

}
