package com.cyvolio.offlinereader.util;

import android.os.FileObserver;

/**
 * Watches one path for the events in mask; subclasses handle them in onEvent. Watching runs
 * between startWatching and stopWatching.
 */
public abstract class PathObserver extends FileObserver {

    public PathObserver(String path, int mask) {
        super(path, mask);
    }
}
