/*
 * A Handler tied to one VideoListAdapter2 that sweeps the VideoStateManager map of video ids to
 * timestamps each time it receives UPDATE_MESSAGE. Each sweep collects the expired ids and has the
 * adapter delete each one. It then drops those ids from the map, reschedules itself while entries
 * remain, and refreshes the adapter.
 */
package com.cyvolio.offlinereader.adapter;

import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles UPDATE_MESSAGE. Entries in the shared updating map older than 7 seconds are deleted, logged
 * to analytics and reported.
 */
class AutoDeleteHandler extends Handler {

    final VideoListAdapter2 owner;

    /**
     * Fetched once in the constructor from the VideoStateManager singleton. Values are millisecond
     * timestamps, compared against System.currentTimeMillis().
     */
    private ConcurrentHashMap<String, Long> updatingVideos;

    AutoDeleteHandler (final VideoListAdapter2 owner) {
        this.owner = owner;
        updatingVideos = VideoStateManager.getInstance().getUpdatingVideos();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case VideoListAdapter2.UPDATE_MESSAGE:
                Iterator<String> it = updatingVideos.keySet().iterator();
                ArrayList<String> expiredIds = new ArrayList<String>();
                // One clock reading is taken per sweep, so every entry is aged against the same
                // instant.
                long cur = System.currentTimeMillis();
                long next = 1000;
                while (it.hasNext()) {
                    String key = it.next();
                    Long value = updatingVideos.get(key);
                    long delta = cur - value;
                    // Example: an entry stamped 8000 ms before cur has a delta of 8000, which is
                    // above 7000, so it expires. An entry exactly 7000 ms old stays until a later
                    // sweep.
                    if (delta > 7 * 1000) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put("vid", key);
                        MobclickAgent.onEvent(owner.getContext(), "delete_auto_success", hm);
                        expiredIds.add(key);
                        owner.deleteVideo(key, true);
                        AnalyticsUtils.reportAutoDeleteSuccess(owner.activity, null, key);
                    } else {
                        next = Math.min(next, 1 * 1000 - delta / 1000);
                    }
                }
                // Expired ids leave the map only after the scan, once deleteVideo and both reports
                // have run for each of them.
                for (String key: expiredIds) {
                    updatingVideos.remove(key);
                }
                // The loop stops rescheduling once the map is empty. A new UPDATE_MESSAGE is needed to
                // restart it.
                if (updatingVideos.size() > 0) {
                    sendEmptyMessageDelayed(VideoListAdapter2.UPDATE_MESSAGE, next);
                }
                // Runs on every UPDATE_MESSAGE, even when nothing expired, so the list is redrawn
                // on each tick.
                owner.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
