/*
 * Process-wide holder for playback state shared between screens: which video plays, at which list
 * index, whether it is playing or paused, the wanted status, and the view that shows it. It also
 * keeps the last position per video id and a concurrent map of videos being updated. Callers set
 * the fields one by one. resetPlayStatus clears all play fields together but keeps saved progress
 * and the updating map.
 */
package com.cyvolio.offlinereader;

import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.Logger;
import com.cyvolio.offlinereader.view.XLVideoViewWithController;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class VideoStateManager {
    private static VideoStateManager mInstance = null;

    /**
     * Keys are video ids. isUpdating tests only for the key, so the Long value plays no part
     * there.
     */
    private ConcurrentHashMap<String, Long> mUpdatingVideos = new ConcurrentHashMap<String, Long>();
    /**
     * -1 means no current item; resetPlayStatus returns it to -1.
     */
    private int currentIndex = -1;
    private boolean isPaused = false;
    private boolean isPlaying = false;
    /**
     * Last saved position per video id. Unlike mUpdatingVideos, this is a plain HashMap without
     * synchronization.
     */
    private HashMap<String, Integer> mPlayProgress = new HashMap<String, Integer>();
    private PLAY_STATUS mTargetStatus = PLAY_STATUS.IDLE;
    private XLVideoViewWithController mPlayedView;

    private Video playingVideo;

    public enum PLAY_STATUS {
        IDLE, PLAY, PAUSE;
    }

    private VideoStateManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized VideoStateManager getInstance() {
        if (null == mInstance) {
            mInstance = new VideoStateManager();
        }
        return mInstance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public XLVideoViewWithController getPlayedView() {
        return mPlayedView;
    }

    public Video getPlayingVideo() {
        return playingVideo;
    }

    public String getPlayingVideoID() {
        return null != playingVideo ? playingVideo.getString("video_id") : null;
    }

    /**
     * Returns 0 when nothing is playing or when no position was saved for the playing id.
     */
    public int getPlayingVideoProgress() {
        int progress = 0;
        if (playingVideo == null) {
            Logger.debug("VideoStateManager", "playingVideo is Null");
        } else {
            String videoId = playingVideo.getString("video_id");
            progress = getProgress(videoId);
        }
        return progress;

    }

    public int getProgress(String videoId) {
        Integer progress = mPlayProgress.get(videoId);
        return progress == null ? 0 : progress.intValue();
    }

    public PLAY_STATUS getTargetStatus() {
        return mTargetStatus;
    }

    public ConcurrentHashMap<String, Long> getUpdatingVideos() {
        return mUpdatingVideos;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isUpdating(String videoId) {
        return mUpdatingVideos.containsKey(videoId);
    }

    public void resetPlayStatus() {
        currentIndex = -1;
        isPaused = false;
        isPlaying = false;
        playingVideo = null;
        mPlayedView = null;
        mTargetStatus = PLAY_STATUS.IDLE;
    }

    /**
     * A position of -1 deletes the entry, so getProgress then returns 0. Any other value,
     * including other negatives, is stored as given.
     */
    public void saveProgress(String videoId, int position) {
        if (position == -1) {
            mPlayProgress.remove(videoId);
        } else {
            mPlayProgress.put(videoId, position);
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    public void setPlayedView(XLVideoViewWithController view) {
        mPlayedView = view;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setPlayingVideo(Video video) {
        playingVideo = video;
    }

    public void setTargetStatus(PLAY_STATUS targetStatus) {
        mTargetStatus = targetStatus;
    }

}
