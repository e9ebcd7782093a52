/*
 * A list of video resources plus a hasMore flag.
 */
package com.cyvolio.offlinereader.model;

import java.util.List;

public class VideoResult {
    public List<VideoItem> resources;
    public boolean hasMore;

}
