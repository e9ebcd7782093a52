/*
 * Maps string resource names to int IDs for lookups such as Context.getString; the text returned
 * for one ID depends on the device configuration at lookup time, such as its locale, while the ID
 * itself stays the same. Each value packs package byte 0x7F, type byte 0x07 and an entry index
 * found by subtracting 2131165184. The fields are sorted by name in ASCII order, capitals first,
 * while the entries follow another order, spanning 0 to 245 over 246 fields.
 */
package com.cyvolio.offlinereader;

public final class R$string {
    /**
     * UMAppUpdate is entry 240, but in ID order the UM fields run UMBreak_Network (232),
     * UMUpdateTitle (233), UMNewVersion (234), UMUpdateContent (235), UMUpdateSize (236),
     * UMTargetSize (237), UMGprsCondition (238), UMUpdateNow (239), UMAppUpdate (240) and on to
     * UMUpdateCheck (245).
     */
    public static final int UMAppUpdate = 2131165424;
    public static final int UMBreak_Network = 2131165416;
    public static final int UMDialog_InstallAPK = 2131165428;
    public static final int UMGprsCondition = 2131165422;
    public static final int UMIgnore = 2131165426;
    public static final int UMNewVersion = 2131165418;
    public static final int UMNotNow = 2131165425;
    public static final int UMTargetSize = 2131165421;
    public static final int UMToast_IsUpdating = 2131165427;
    /**
     * UMUpdateCheck is 2131165429 minus 2131165184 = 245 = 0xF5, so its ID reads 0x7F0700F5, the
     * highest here.
     */
    public static final int UMUpdateCheck = 2131165429;
    public static final int UMUpdateContent = 2131165419;
    public static final int UMUpdateNow = 2131165423;
    public static final int UMUpdateSize = 2131165420;
    public static final int UMUpdateTitle = 2131165417;
    /**
     * VideoView_error_title is entry 8, VideoView_error_text_invalid_progressive_playback 9,
     * VideoView_error_text_unknown 10 and VideoView_error_button 11.
     */
    public static final int VideoView_error_button = 2131165195;
    public static final int VideoView_error_text_invalid_progressive_playback = 2131165193;
    public static final int VideoView_error_text_unknown = 2131165194;
    public static final int VideoView_error_title = 2131165192;
    public static final int about_offline_reader = 2131165204;
    /**
     * action_example is entry 31 while action_settings is entry 16; sorting by name puts them next
     * to each other despite the gap.
     */
    public static final int action_example = 2131165215;
    public static final int action_settings = 2131165200;
    /**
     * app_name is 2131165197, entry 13 = 0x7F07000D; app_name_teng (15) and app_name_version (115)
     * are separate strings, so editing one leaves the others unchanged.
     */
    public static final int app_name = 2131165197;
    public static final int app_name_teng = 2131165199;
    public static final int app_name_version = 2131165299;
    public static final int auto_update_video_des = 2131165243;
    public static final int back_hint = 2131165288;
    public static final int back_home = 2131165287;
    public static final int cached_hint = 2131165305;
    /**
     * cancel (68) and ok (69) are distinct from investigation_cancel (66), investigation_ok (65),
     * umeng_common_action_cancel (126) and umeng_socialize_cancel_btn_str (227); each is its own
     * resource.
     */
    public static final int cancel = 2131165252;
    public static final int cancel_channel = 2131165276;
    public static final int click_str = 2131165258;
    /**
     * com_facebook_loading is entry 231, placed by ID between umeng_socialize_share (230) and
     * UMBreak_Network (232).
     */
    public static final int com_facebook_loading = 2131165415;
    public static final int continue_play = 2131165293;
    /**
     * day (35), month (34), today (32) and yesterday (33) are scattered through the file by name
     * but hold four consecutive entries in the order today, yesterday, month, day.
     */
    public static final int day = 2131165219;
    public static final int download_progress = 2131165238;
    public static final int downloaded = 2131165230;
    public static final int downloading = 2131165231;
    public static final int edit = 2131165286;
    public static final int enter_home = 2131165269;
    public static final int enter_sub = 2131165267;
    public static final int feedback = 2131165271;
    public static final int feedlist_share_to_wxfriends = 2131165207;
    public static final int feedlist_source_prefix = 2131165212;
    /**
     * feedlist_status_pending is entry 24, feedlist_status_downloading 25, feedlist_status_pause
     * 26 and feedlist_status_failure 27, with feedlist_share_to_wxfriends at 23 and
     * feedlist_source_prefix at 28.
     */
    public static final int feedlist_status_downloading = 2131165209;
    public static final int feedlist_status_failure = 2131165211;
    public static final int feedlist_status_pause = 2131165210;
    public static final int feedlist_status_pending = 2131165208;
    public static final int file_error = 2131165303;
    public static final int function_not_ready = 2131165244;
    public static final int have_wifi_hint = 2131165240;
    public static final int hello_blank_fragment = 2131165223;
    public static final int hello_world = 2131165221;
    public static final int hint = 2131165235;
    public static final int hint_title = 2131165255;
    public static final int investigation = 2131165272;
    /**
     * investigation_dialog_title (63), investigation_dialog_msg (64), investigation_ok (65) and
     * investigation_cancel (66) hold consecutive entries.
     */
    public static final int investigation_cancel = 2131165250;
    public static final int investigation_dialog_msg = 2131165248;
    public static final int investigation_dialog_title = 2131165247;
    public static final int investigation_ok = 2131165249;
    public static final int is_auto_play = 2131165294;
    public static final int login_waitting_hint = 2131165263;
    public static final int mediacontroller_play_pause = 2131165196;
    public static final int mobile_play_hint = 2131165285;
    public static final int month = 2131165218;
    public static final int my_collection = 2131165291;
    public static final int my_favorites = 2131165268;
    public static final int navigation_drawer_close = 2131165214;
    public static final int navigation_drawer_open = 2131165213;
    public static final int new_video_hint = 2131165242;
    public static final int no_net_hint = 2131165290;
    public static final int no_other_video = 2131165233;
    public static final int no_play = 2131165292;
    public static final int no_replace_hint = 2131165254;
    public static final int no_wifi_hint = 2131165239;
    public static final int notification_hint = 2131165198;
    public static final int occur_error_in_playing = 2131165257;
    public static final int ok = 2131165253;
    public static final int page_no_data_hint = 2131165224;
    /**
     * The six permission_ fields hold entries 2 to 7, just after vitamio_library_app_name (0) and
     * vitamio_init_decoders (1).
     */
    public static final int permission_group_tools_description = 2131165187;
    public static final int permission_group_tools_label = 2131165186;
    public static final int permission_receive_messages_description = 2131165189;
    public static final int permission_receive_messages_label = 2131165188;
    public static final int permission_write_providers_description = 2131165191;
    public static final int permission_write_providers_label = 2131165190;
    public static final int press_again_to_exit = 2131165265;
    /**
     * In ID order the pull_to_refresh_ fields run pull_to_refresh_pull_label (172),
     * pull_to_refresh_release_label (173), pull_to_refresh_refreshing_label (174) and
     * pull_to_refresh_tap_label (175), while by name refreshing comes before release.
     */
    public static final int pull_to_refresh_pull_label = 2131165356;
    public static final int pull_to_refresh_refreshing_label = 2131165358;
    public static final int pull_to_refresh_release_label = 2131165357;
    public static final int pull_to_refresh_tap_label = 2131165359;
    public static final int question = 2131165300;
    public static final int replace_faild = 2131165301;
    public static final int replace_hint = 2131165241;
    public static final int replace_no_net = 2131165302;
    public static final int replace_str = 2131165259;
    public static final int replace_success = 2131165234;
    public static final int replace_video = 2131165232;
    public static final int replaced_hint = 2131165304;
    public static final int replacing = 2131165236;
    /**
     * sdcard_status (112), sdcard_storage_used (113) and sdcard_storage_available (114) hold
     * consecutive entries, in an order that differs from their name order.
     */
    public static final int sdcard_status = 2131165296;
    public static final int sdcard_storage_available = 2131165298;
    public static final int sdcard_storage_used = 2131165297;
    public static final int select_channel_hint = 2131165261;
    public static final int select_count_hint = 2131165262;
    public static final int selected_channel_hint = 2131165266;
    public static final int setting = 2131165270;
    public static final int share_to_friends = 2131165205;
    public static final int space_hint_str = 2131165260;
    public static final int start = 2131165264;
    public static final int storage_clear = 2131165229;
    public static final int storage_setting = 2131165203;
    public static final int storage_space_setting = 2131165226;
    public static final int storage_space_used = 2131165227;
    public static final int storage_space_used_by_video = 2131165228;
    /**
     * storage_total_space is entry 41, and storage_space_setting, storage_space_used,
     * storage_space_used_by_video and storage_clear follow at 42 to 45; storage_used (18) and
     * storage_setting (19) sit elsewhere.
     */
    public static final int storage_total_space = 2131165225;
    public static final int storage_used = 2131165202;
    public static final int subscription_manager = 2131165277;
    public static final int ticker_new_video = 2131165278;
    public static final int title_activity_my = 2131165220;
    public static final int title_activity_navi = 2131165206;
    public static final int title_activity_video = 2131165222;
    public static final int toast_can_not_max_has_selected_channels = 2131165274;
    public static final int toast_can_not_min_has_selected_channels = 2131165273;
    /**
     * toast_share_errcode_success (97), toast_share_errcode_cancel (98), toast_share_errcode_deny
     * (99) and toast_share_errcode_unknown (100) are consecutive, after toast_weixin_not_installed
     * (95) and toast_share_weixin_failed (96).
     */
    public static final int toast_share_errcode_cancel = 2131165282;
    public static final int toast_share_errcode_deny = 2131165283;
    public static final int toast_share_errcode_success = 2131165281;
    public static final int toast_share_errcode_unknown = 2131165284;
    public static final int toast_share_weixin_failed = 2131165280;
    public static final int toast_weixin_not_installed = 2131165279;
    /**
     * today is 2131165216, entry 32 = 0x7F070020.
     */
    public static final int today = 2131165216;
    /**
     * The umeng_common_ strings hold entries 122 to 136, from umeng_common_action_info_exist to
     * umeng_common_icon.
     */
    public static final int umeng_common_action_cancel = 2131165310;
    public static final int umeng_common_action_continue = 2131165309;
    public static final int umeng_common_action_info_exist = 2131165306;
    public static final int umeng_common_action_pause = 2131165308;
    public static final int umeng_common_download_failed = 2131165316;
    public static final int umeng_common_download_finish = 2131165317;
    public static final int umeng_common_download_notification_prefix = 2131165311;
    public static final int umeng_common_icon = 2131165320;
    public static final int umeng_common_info_interrupt = 2131165307;
    public static final int umeng_common_network_break_alert = 2131165315;
    public static final int umeng_common_patch_finish = 2131165318;
    public static final int umeng_common_pause_notification_prefix = 2131165312;
    public static final int umeng_common_silent_download_finish = 2131165319;
    public static final int umeng_common_start_download_notification = 2131165313;
    public static final int umeng_common_start_patch_notification = 2131165314;
    public static final int umeng_example_home_btn_plus = 2131165408;
    public static final int umeng_fb_back = 2131165322;
    public static final int umeng_fb_change_contact_title = 2131165325;
    public static final int umeng_fb_contact_email = 2131165339;
    public static final int umeng_fb_contact_info = 2131165326;
    public static final int umeng_fb_contact_info_hint = 2131165321;
    /**
     * umeng_fb_contact_key_qq, umeng_fb_contact_key_email, umeng_fb_contact_key_phone and
     * umeng_fb_contact_key_other hold entries 160 to 163 in that order, and umeng_fb_contact_qq,
     * umeng_fb_contact_email, umeng_fb_contact_phone and umeng_fb_contact_other hold 154 to 157 in
     * the same order.
     */
    public static final int umeng_fb_contact_key_email = 2131165345;
    public static final int umeng_fb_contact_key_other = 2131165347;
    public static final int umeng_fb_contact_key_phone = 2131165346;
    public static final int umeng_fb_contact_key_qq = 2131165344;
    public static final int umeng_fb_contact_other = 2131165341;
    public static final int umeng_fb_contact_phone = 2131165340;
    public static final int umeng_fb_contact_qq = 2131165338;
    public static final int umeng_fb_contact_save = 2131165333;
    public static final int umeng_fb_count_down = 2131165353;
    public static final int umeng_fb_feedback = 2131165332;
    public static final int umeng_fb_no_record_permission = 2131165355;
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131165331;
    public static final int umeng_fb_notification_content_formatter_single_msg = 2131165330;
    public static final int umeng_fb_notification_ticker_text = 2131165329;
    public static final int umeng_fb_press_speech = 2131165348;
    public static final int umeng_fb_record_fail = 2131165354;
    public static final int umeng_fb_record_time_short = 2131165352;
    public static final int umeng_fb_release_cancel = 2131165350;
    public static final int umeng_fb_release_send = 2131165349;
    public static final int umeng_fb_reply_content_default = 2131165328;
    public static final int umeng_fb_send = 2131165327;
    public static final int umeng_fb_send_fail = 2131165342;
    public static final int umeng_fb_sending = 2131165343;
    public static final int umeng_fb_slide_up_cancel = 2131165351;
    /**
     * umeng_fb_time_right_now (150), umeng_fb_time_minutes_ago (151),
     * umeng_fb_time_this_year_format (152) and umeng_fb_time_pre_year_format (153) are
     * consecutive.
     */
    public static final int umeng_fb_time_minutes_ago = 2131165335;
    public static final int umeng_fb_time_pre_year_format = 2131165337;
    public static final int umeng_fb_time_right_now = 2131165334;
    public static final int umeng_fb_time_this_year_format = 2131165336;
    public static final int umeng_fb_title = 2131165323;
    public static final int umeng_fb_write_contact_title = 2131165324;
    public static final int umeng_socialize_back = 2131165363;
    public static final int umeng_socialize_cancel_btn_str = 2131165411;
    public static final int umeng_socialize_comment = 2131165361;
    public static final int umeng_socialize_comment_detail = 2131165362;
    public static final int umeng_socialize_content_hint = 2131165410;
    public static final int umeng_socialize_friends = 2131165365;
    public static final int umeng_socialize_img_des = 2131165413;
    public static final int umeng_socialize_login = 2131165376;
    public static final int umeng_socialize_login_qq = 2131165375;
    public static final int umeng_socialize_msg_hor = 2131165371;
    public static final int umeng_socialize_msg_min = 2131165370;
    public static final int umeng_socialize_msg_sec = 2131165369;
    public static final int umeng_socialize_near_At = 2131165364;
    public static final int umeng_socialize_network_break_alert = 2131165360;
    public static final int umeng_socialize_send = 2131165366;
    public static final int umeng_socialize_send_btn_str = 2131165412;
    /**
     * umeng_socialize_share is entry 230, while umeng_socialize_share_content is a separate ID at
     * 190.
     */
    public static final int umeng_socialize_share = 2131165414;
    public static final int umeng_socialize_share_content = 2131165374;
    public static final int umeng_socialize_text_add_custom_platform = 2131165407;
    public static final int umeng_socialize_text_authorize = 2131165378;
    public static final int umeng_socialize_text_choose_account = 2131165377;
    public static final int umeng_socialize_text_comment_hint = 2131165382;
    public static final int umeng_socialize_text_douban_key = 2131165404;
    public static final int umeng_socialize_text_friend_list = 2131165383;
    public static final int umeng_socialize_text_loading_message = 2131165398;
    public static final int umeng_socialize_text_login_fail = 2131165381;
    public static final int umeng_socialize_text_qq_key = 2131165401;
    public static final int umeng_socialize_text_qq_zone_key = 2131165402;
    public static final int umeng_socialize_text_renren_key = 2131165403;
    public static final int umeng_socialize_text_sina_key = 2131165400;
    /**
     * umeng_socialize_text_tencent_key is entry 215, the first of the _key strings by ID; the
     * sina, qq, qq_zone, renren, douban, weixin and weixin_circle _key strings follow at 216 to
     * 222.
     */
    public static final int umeng_socialize_text_tencent_key = 2131165399;
    public static final int umeng_socialize_text_tencent_no_connection = 2131165385;
    public static final int umeng_socialize_text_tencent_no_install = 2131165388;
    public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131165386;
    public static final int umeng_socialize_text_tencent_version_no_match = 2131165387;
    public static final int umeng_socialize_text_ucenter = 2131165380;
    public static final int umeng_socialize_text_unauthorize = 2131165379;
    public static final int umeng_socialize_text_visitor = 2131165384;
    public static final int umeng_socialize_text_waitting = 2131165389;
    public static final int umeng_socialize_text_waitting_message = 2131165397;
    public static final int umeng_socialize_text_waitting_qq = 2131165394;
    public static final int umeng_socialize_text_waitting_qzone = 2131165395;
    public static final int umeng_socialize_text_waitting_redirect = 2131165396;
    public static final int umeng_socialize_text_waitting_share = 2131165409;
    public static final int umeng_socialize_text_waitting_weixin = 2131165390;
    public static final int umeng_socialize_text_waitting_weixin_circle = 2131165391;
    public static final int umeng_socialize_text_waitting_yixin = 2131165392;
    public static final int umeng_socialize_text_waitting_yixin_circle = 2131165393;
    public static final int umeng_socialize_text_weixin_circle_key = 2131165406;
    public static final int umeng_socialize_text_weixin_key = 2131165405;
    public static final int umeng_socialize_tip_blacklist = 2131165367;
    public static final int umeng_socialize_tip_loginfailed = 2131165368;
    public static final int umeng_socialize_ucenter_login_title_guide = 2131165372;
    public static final int umeng_socialize_ucenter_login_title_platform = 2131165373;
    public static final int unsubscribed_channel = 2131165275;
    /**
     * vedio_downloading is entry 53, between replacing (52) and download_progress (54).
     */
    public static final int vedio_downloading = 2131165237;
    public static final int video_duration_currposition = 2131165256;
    public static final int video_feeds = 2131165201;
    public static final int video_save_location = 2131165295;
    public static final int video_size_error = 2131165246;
    public static final int video_source = 2131165289;
    public static final int video_title_period = 2131165251;
    public static final int video_updating = 2131165245;
    /**
     * vitamio_library_app_name holds 2131165184 itself, entry 0 and the lowest ID here, with
     * vitamio_init_decoders at 1.
     */
    public static final int vitamio_init_decoders = 2131165185;
    public static final int vitamio_library_app_name = 2131165184;
    /**
     * yesterday is entry 33 (0x21).
     */
    public static final int yesterday = 2131165217;

    /**
     * These fields are compile-time constants, so other classes copy the numbers in when compiled;
     * if a value changes here, those classes must be recompiled or they keep the old number. The
     * constructor itself does nothing.
     */
    public R$string() {
    }
}
