/*
 * A user's action on a channel resource, turned into a Gson JsonObject; the ACTION_ constants are
 * the values mActionType takes.
 */
package com.cyvolio.offlinereader.model;

import com.google.gson.JsonObject;

public class Action {

    public static final int ACTION_DOWNLOADED = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_ADD_FAVOR = 2;
    public static final int ACTION_CANCEL_FAVOR = 3;
    public static final int ACTION_SHARE = 4;

    // 下载、 播放、 收藏、 取消收藏、 分享
    public String mChannelID;
    public String mResourceID;
    public int mActionType;

    public long mXperiod;
    public long mPeriod;

    public JsonObject toJsonObj() {
        JsonObject actionJson = new JsonObject();
        actionJson.addProperty("channelId", mChannelID);
        actionJson.addProperty("resourceId", mResourceID);

        actionJson.addProperty("actionType", mActionType);
        // xperiod and period are written only for ACTION_PLAY (1); for example, ACTION_SHARE (4)
        // sends just channelId, resourceId and actionType.
        if (mActionType == ACTION_PLAY) {
            actionJson.addProperty("xperiod", mXperiod);
            actionJson.addProperty("period", mPeriod);
        }
        return actionJson;
    }

}
