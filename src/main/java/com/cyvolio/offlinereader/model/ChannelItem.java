/*
 * Channel description whose natural order is ascending channelOrder; toJsonObj turns only its
 * channelId into JSON.
 */
package com.cyvolio.offlinereader.model;

import com.google.gson.JsonObject;

public class ChannelItem implements Comparable<ChannelItem> {

    /**
     * Values for channelType.
     */
    public static final int TYPE_SERIAL = 0;
    public static final int TYPE_NON_SERIAL = 1;

    /**
     * Values for status.
     */
    public static final int STATUS_NOT_USED = 0;
    public static final int STATUS_USING = 1;
    public static final int STATUS_STOP_USED = 2;

    public String channelDesc; // 频道描述信息
    public String channelId; // 频道ID
    public String channelName; // 频道名称
    public int channelOrder; // 频道排序
    public int channelType; // 频道类型：0 连续剧， 1 非连续剧
    public boolean defaultState; // 默认选中状态
    public boolean recommendState; // 推荐
    public String icon; // 频道缩略图
    public String screenhot; // 推荐图片url
    public String shareDesc; // 分享内容
    public String topicName;
    public int status;
    public String typeId;
    public String typeName;

    public boolean selectState;
    public boolean subscribe; // 是否已订阅

    @Override
    public int compareTo(ChannelItem another) {
        // Returns the difference: orders 3 and 1 give 2, so the first sorts after the second.
        // Extreme values of opposite sign can overflow int.
        return this.channelOrder - another.channelOrder;// 按照channelOrder字段排序
    }

    /**
     * Only channelId is written; none of the other fields are included, even when set.
     */
    public JsonObject toJsonObj() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelId", channelId);

        return jsonObject;
    }

}
