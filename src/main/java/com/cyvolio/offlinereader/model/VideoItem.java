/*
 * Plain holder for one video resource and its channel, with every field, even numeric-looking ones
 * such as period and size, kept as a String.
 */
package com.cyvolio.offlinereader.model;

public class VideoItem {
    public String channelId;
    public String codec;
    public String opVersion;
    public String period;
    public String resourceDesc;
    public String resourceId;
    public String screensHot; // 视频截图(缩略图)
    public String shareDesc;
    public String size; // 视频大小
    public String sourceName;
    public String url;
    public String sourceUrl;
    public String validTime; // 有效期
    public String title;
    public String videoId;
    public String tag;
    public String typeName;
}
