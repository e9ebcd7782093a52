/*
 * Holds only constant String expressions, which Java inlines into each class that reads them, so a
 * changed value reaches those classes only when they are rebuilt. All values are distinct, but
 * several are prefixes of others, so lookups must compare whole strings.
 */
package com.cyvolio.offlinereader.event;

/**
 * Event name constants, grouped as share, startup, offline download, and playback plus offline
 * settings. Each value is "event_" followed by the lowercased field name, except
 * FINISH_BOTTOM_* and SHARE_WECHAT_MOMENTS_*.
 */
public class EventNames {
    //分享
    public static final String FINISH_BOTTOM_SHARE = "event_finish_buttom_share";
    /**
     * The FINISH_BOTTOM_* values read "buttom".
     */
    public static final String FINISH_BOTTOM_SHARE_FAIL = "event_finish_buttom_share_fail";
    /**
     * The bottom and top share groups each repeat one pattern: a base value, then that value
     * ending in _fail, _cancel and _success. The WeChat group has no base value.
     */
    public static final String FINISH_BOTTOM_SHARE_CANCEL = "event_finish_buttom_share_cancel";
    public static final String FINISH_BOTTOM_SHARE_SUCCESS = "event_finish_buttom_share_success";
    public static final String FINISH_TOP_SHARE = "event_finish_top_share";
    public static final String FINISH_TOP_SHARE_FAIL = "event_finish_top_share_fail";
    public static final String FINISH_TOP_SHARE_CANCEL = "event_finish_top_share_cancel";
    public static final String FINISH_TOP_SHARE_SUCCESS = "event_finish_top_share_success";
    /**
     * These values read share_to_wechat_moments where the field names read SHARE_WECHAT_MOMENTS,
     * so they cannot be rebuilt from the field name.
     */
    public static final String SHARE_WECHAT_MOMENTS_SUCCESS = "event_share_to_wechat_moments_success";
    public static final String SHARE_WECHAT_MOMENTS_FAIL = "event_share_to_wechat_moments_fail";
    public static final String SHARE_WECHAT_MOMENTS_CANCEL = "event_share_to_wechat_moments_cancel";
    
    //启动
    public static final String OPEN_APP = "event_open_app";
    /**
     * event_open_app is a prefix of this value.
     */
    public static final String OPEN_APP_FROM_PUSH = "event_open_app_from_push";
    public static final String PUSH = "event_push";
    public static final String LEAD = "event_lead";
    public static final String GET_INDEX = "event_get_index";
    
    //离线下载
    public static final String START_DOWNLOAD = "event_start_download";
    /**
     * Shares the prefix event_pause with PAUSE in the playback group.
     */
    public static final String PAUSE_DOWNLOAD = "event_pause_download";
    public static final String DOWNLOAD_SUCCESS = "event_download_success";
    public static final String DOWNLOAD_FAIL = "event_download_fail";
    
    //播放+离线设置
    public static final String MANUAL_PLAY = "event_manual_play";
    public static final String OUT_FULL_SCREEN = "event_out_full_screen";
    public static final String DRAG = "event_drag";
    public static final String PAUSE = "event_pause";
    public static final String PLAY = "event_play";
    /**
     * event_finish is a prefix of every other FINISH_* value in this class.
     */
    public static final String FINISH = "event_finish";
    public static final String FINISH_BOTTOM_DELETE = "event_finish_buttom_delete";
    public static final String FINISH_TOP_CANCEL = "event_finish_top_cancel";
    public static final String FINISH_JUMPOUT = "event_finish_jumpout";
    public static final String SWITCH_CARD = "event_switch_card";
    
    public static final String COUNTDOWN_DELETE = "event_countdown_delete";
    /**
     * Extends COUNTDOWN_DELETE's value with _break, so that value is a prefix of this one.
     */
    public static final String COUNTDOWN_DELETE_BREAK = "event_countdown_delete_break";
    public static final String AUTO_CLEAN_CACHE = "event_auto_clean_cache";
    public static final String DELETE = "event_delete";
    public static final String SETTING_MAX = "event_setting_max";
    public static final String CHECK_UPDATE = "event_check_update";
    public static final String CLEAN_CACHE = "event_clean_cache";
}
