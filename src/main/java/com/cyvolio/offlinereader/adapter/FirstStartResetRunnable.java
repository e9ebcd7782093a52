/*
 * Clears the adapter's pending-play flag, records that the first start is over, and redraws the
 * list so its rows match the new state.
 */
package com.cyvolio.offlinereader.adapter;

import com.cyvolio.offlinereader.prefs.AppPreferences;

class FirstStartResetRunnable implements Runnable {
    final VideoListAdapter2 outer;

    FirstStartResetRunnable(VideoListAdapter2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.playPending = false;
        AppPreferences.setFirstStart(false);
        outer.notifyDataSetChanged();
    }
}
