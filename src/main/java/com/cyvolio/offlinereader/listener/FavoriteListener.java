package com.cyvolio.offlinereader.listener;

/**
 * Callback asking to add a video to the favourites (favorite true) or to remove it.
 */
public interface FavoriteListener {
    void onFavoriteChanged(boolean favorite, String videoId);
}
