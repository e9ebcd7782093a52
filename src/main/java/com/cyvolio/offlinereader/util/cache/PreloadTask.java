package com.cyvolio.offlinereader.util.cache;

import android.os.AsyncTask;

/**
 * Starts the next queued request in the background, then frees the slot that acquireTask took
 * and wakes a waiting worker, also when loading throws.
 */
final class PreloadTask extends AsyncTask<Void, Void, Void> {

    final ImageCache owner;

    PreloadTask(ImageCache owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            owner.loadNextRequest();
        } finally {
            synchronized (owner) {
                owner.activeTasks--;
                owner.notifyAll();
            }
        }
        return null;
    }

}
