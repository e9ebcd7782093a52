/*
 * Maps drawable resource names to int IDs, which callers pass to calls such as
 * ImageView.setImageResource or View.setBackgroundResource. Each ID packs package byte 0x7F, type
 * byte 0x02 and a 16-bit entry index. Here the fields are sorted by name and each value is one
 * above the one before it, so a field's entry index equals its position counted from zero: 192
 * fields, entries 0 to 191.
 */
package com.cyvolio.offlinereader;

public final class R$drawable {
    /**
     * bg_actionbar_back_normal is 2130837504 = 0x7F020000, entry 0 and the lowest ID here; no ID
     * in this class is 0, the value the resource APIs treat as no resource.
     */
    public static final int bg_actionbar_back_normal = 2130837504;
    public static final int bg_channel_unfollow = 2130837505;
    public static final int bg_download_progress = 2130837506;
    public static final int bg_video_type_new = 2130837507;
    public static final int bg_video_type_recommend = 2130837508;
    /**
     * btn_back_home_bg at 2130837509 is 0x7F020005: subtracting the base 2130837504 gives entry 5.
     */
    public static final int btn_back_home_bg = 2130837509;
    public static final int btn_cancel_channel_bg = 2130837510;
    public static final int btn_close_dialog = 2130837511;
    public static final int btn_delete = 2130837512;
    public static final int btn_enter_app_bg = 2130837513;
    public static final int btn_enter_sub = 2130837514;
    public static final int btn_enter_sub_selector = 2130837515;
    /**
     * btn_like (entry 12, 0x0C) and btn_liked (entry 13, 0x0D) differ by one letter but are
     * separate IDs; picking the wrong one compiles without error because both are plain ints.
     */
    public static final int btn_like = 2130837516;
    public static final int btn_liked = 2130837517;
    public static final int btn_menu = 2130837518;
    /**
     * btn_play is entry 15 (0x7F02000F) and btn_play_collect entry 16 (0x7F020010); the entry
     * carries into the next hex digit without touching the type byte.
     */
    public static final int btn_play = 2130837519;
    public static final int btn_play_collect = 2130837520;
    public static final int btn_question = 2130837521;
    public static final int btn_replace = 2130837522;
    public static final int btn_selected_bg = 2130837523;
    public static final int btn_selector = 2130837524;
    /**
     * btn_setting_auto_play_toggle_selector is entry 21, 0x7F020015.
     */
    public static final int btn_setting_auto_play_toggle_selector = 2130837525;
    public static final int btn_share = 2130837526;
    public static final int btn_status_subscribed = 2130837527;
    public static final int btn_status_unsubscribed = 2130837528;
    /**
     * btn_toggle_off_status is entry 25 (0x19) and btn_toggle_on_status entry 26 (0x1A), adjacent
     * because their names sort next to each other.
     */
    public static final int btn_toggle_off_status = 2130837529;
    public static final int btn_toggle_on_status = 2130837530;
    /**
     * dialog_bg, 2130837531, is entry 27 = 0x7F02001B.
     */
    public static final int dialog_bg = 2130837531;
    public static final int drawer_shadow = 2130837532;
    public static final int feed_play = 2130837533;
    /**
     * guide_1 at 2130837534 is entry 30, 0x7F02001E; the digit in the name plays no part in the
     * value.
     */
    public static final int guide_1 = 2130837534;
    public static final int guide_2_top = 2130837535;
    public static final int guide_cover = 2130837536;
    public static final int guide_into_subscription = 2130837537;
    public static final int guide_replace_video = 2130837538;
    /**
     * header_bar_back_btn_bg_normal is entry 35 (0x7F020023), and header_bar_back_btn_bg_pressed
     * is entry 36.
     */
    public static final int header_bar_back_btn_bg_normal = 2130837539;
    public static final int header_bar_back_btn_bg_pressed = 2130837540;
    public static final int ic_followed = 2130837541;
    /**
     * ic_launcher is 2130837542: 2130837542 minus 2130837504 is 38 = 0x26, so the ID reads
     * 0x7F020026.
     */
    public static final int ic_launcher = 2130837542;
    public static final int ic_unfollow = 2130837543;
    public static final int icon_channel_empty = 2130837544;
    public static final int icon_collect_mark = 2130837545;
    public static final int icon_enter_favorites = 2130837546;
    public static final int icon_enter_home = 2130837547;
    public static final int icon_enter_setting = 2130837548;
    public static final int icon_enter_subscibe = 2130837549;
    public static final int icon_enter_suggestion = 2130837550;
    public static final int icon_guilder_selected = 2130837551;
    /**
     * icon_load_status_download_interrupt is entry 48 = 0x30; the four icon_load_status_ fields
     * take entries 48 to 51 in name order.
     */
    public static final int icon_load_status_download_interrupt = 2130837552;
    public static final int icon_load_status_downloading = 2130837553;
    public static final int icon_load_status_no_wifi = 2130837554;
    public static final int icon_load_status_wait = 2130837555;
    public static final int icon_notification_cached = 2130837556;
    public static final int icon_video_buffered = 2130837557;
    public static final int icon_video_item_empty = 2130837558;
    public static final int indicate_selected = 2130837559;
    public static final int indicate_unselected = 2130837560;
    /**
     * launch_page is entry 57, 0x7F020039.
     */
    public static final int launch_page = 2130837561;
    public static final int main_video_fullscreen_on = 2130837562;
    /**
     * mediacontroller_button, mediacontroller_pause and mediacontroller_play are entries 59, 60
     * and 61 (0x3B to 0x3D).
     */
    public static final int mediacontroller_button = 2130837563;
    public static final int mediacontroller_pause = 2130837564;
    public static final int mediacontroller_play = 2130837565;
    /**
     * The nine scrubber_ fields take entries 62 to 70, from 0x7F02003E to 0x7F020046.
     */
    public static final int scrubber_control_disabled_holo = 2130837566;
    public static final int scrubber_control_focused_holo = 2130837567;
    public static final int scrubber_control_normal_holo = 2130837568;
    public static final int scrubber_control_pressed_holo = 2130837569;
    public static final int scrubber_control_selector_holo = 2130837570;
    public static final int scrubber_primary_holo = 2130837571;
    public static final int scrubber_progress_horizontal_holo_dark = 2130837572;
    public static final int scrubber_secondary_holo = 2130837573;
    public static final int scrubber_track_holo_dark = 2130837574;
    /**
     * title_bar_tab_icon_normal (entry 71) sorts ahead of titlebar_tab_back_btn_selector (entry
     * 74) because the underscore after title sorts before the letter b.
     */
    public static final int title_bar_tab_icon_normal = 2130837575;
    public static final int title_bar_tab_icon_selected = 2130837576;
    public static final int title_bar_tab_selected_bg = 2130837577;
    public static final int titlebar_tab_back_btn_selector = 2130837578;
    public static final int titlebar_tab_bg_selector = 2130837579;
    public static final int titlebar_tab_color_selector = 2130837580;
    public static final int titlebar_tab_icon_selector = 2130837581;
    public static final int titlebar_text_color_selector = 2130837582;
    /**
     * umeng_common_gradient_green is 2130837583, entry 79 (0x4F); the umeng_ fields fill entries
     * 79 to 190 of this class.
     */
    public static final int umeng_common_gradient_green = 2130837583;
    public static final int umeng_common_gradient_orange = 2130837584;
    public static final int umeng_common_gradient_red = 2130837585;
    public static final int umeng_fb_action_replay = 2130837586;
    public static final int umeng_fb_arrow_right = 2130837587;
    public static final int umeng_fb_audio_dialog_cancel = 2130837588;
    public static final int umeng_fb_audio_dialog_content = 2130837589;
    /**
     * umeng_fb_audio_play_01, umeng_fb_audio_play_02 and umeng_fb_audio_play_03 are entries 86, 87
     * and 88, i.e. 0x7F020056 to 0x7F020058.
     */
    public static final int umeng_fb_audio_play_01 = 2130837590;
    public static final int umeng_fb_audio_play_02 = 2130837591;
    public static final int umeng_fb_audio_play_03 = 2130837592;
    public static final int umeng_fb_audio_play_bg = 2130837593;
    public static final int umeng_fb_keyboard = 2130837594;
    public static final int umeng_fb_record = 2130837595;
    public static final int umeng_socialize_action_back = 2130837596;
    public static final int umeng_socialize_action_back_normal = 2130837597;
    public static final int umeng_socialize_action_back_selected = 2130837598;
    public static final int umeng_socialize_at_button = 2130837599;
    public static final int umeng_socialize_at_normal = 2130837600;
    public static final int umeng_socialize_at_selected = 2130837601;
    public static final int umeng_socialize_bind_bg = 2130837602;
    public static final int umeng_socialize_button_blue = 2130837603;
    public static final int umeng_socialize_button_grey = 2130837604;
    public static final int umeng_socialize_button_grey_blue = 2130837605;
    public static final int umeng_socialize_button_login = 2130837606;
    public static final int umeng_socialize_button_login_normal = 2130837607;
    public static final int umeng_socialize_button_login_pressed = 2130837608;
    public static final int umeng_socialize_button_red = 2130837609;
    public static final int umeng_socialize_button_red_blue = 2130837610;
    public static final int umeng_socialize_button_white = 2130837611;
    public static final int umeng_socialize_button_white_blue = 2130837612;
    /**
     * umeng_socialize_default_avatar is entry 109, 0x7F02006D.
     */
    public static final int umeng_socialize_default_avatar = 2130837613;
    public static final int umeng_socialize_douban_off = 2130837614;
    public static final int umeng_socialize_douban_on = 2130837615;
    public static final int umeng_socialize_facebook = 2130837616;
    public static final int umeng_socialize_fetch_image = 2130837617;
    public static final int umeng_socialize_follow_check = 2130837618;
    public static final int umeng_socialize_follow_off = 2130837619;
    public static final int umeng_socialize_follow_on = 2130837620;
    public static final int umeng_socialize_google = 2130837621;
    public static final int umeng_socialize_light_bar_bg = 2130837622;
    public static final int umeng_socialize_light_bar_bg_pad = 2130837623;
    public static final int umeng_socialize_location_ic = 2130837624;
    public static final int umeng_socialize_location_off = 2130837625;
    public static final int umeng_socialize_location_on = 2130837626;
    public static final int umeng_socialize_nav_bar_bg = 2130837627;
    public static final int umeng_socialize_nav_bar_bg_pad = 2130837628;
    public static final int umeng_socialize_oauth_check = 2130837629;
    public static final int umeng_socialize_oauth_check_off = 2130837630;
    public static final int umeng_socialize_oauth_check_on = 2130837631;
    /**
     * umeng_socialize_qq_off is entry 128 = 0x80; the entry index has 16 bits, so it can pass 255
     * without reaching the type byte.
     */
    public static final int umeng_socialize_qq_off = 2130837632;
    public static final int umeng_socialize_qq_on = 2130837633;
    public static final int umeng_socialize_qzone_off = 2130837634;
    public static final int umeng_socialize_qzone_on = 2130837635;
    public static final int umeng_socialize_refersh = 2130837636;
    public static final int umeng_socialize_renren_off = 2130837637;
    public static final int umeng_socialize_renren_on = 2130837638;
    public static final int umeng_socialize_search_icon = 2130837639;
    public static final int umeng_socialize_shape_solid_black = 2130837640;
    public static final int umeng_socialize_shape_solid_grey = 2130837641;
    public static final int umeng_socialize_share_music = 2130837642;
    public static final int umeng_socialize_share_pic = 2130837643;
    public static final int umeng_socialize_share_to_button = 2130837644;
    public static final int umeng_socialize_share_transparent_corner = 2130837645;
    public static final int umeng_socialize_share_video = 2130837646;
    public static final int umeng_socialize_shareboard_item_background = 2130837647;
    public static final int umeng_socialize_sidebar_normal = 2130837648;
    public static final int umeng_socialize_sidebar_selected = 2130837649;
    public static final int umeng_socialize_sidebar_selector = 2130837650;
    /**
     * umeng_socialize_sina_off is 2130837651, entry 147 = 0x93.
     */
    public static final int umeng_socialize_sina_off = 2130837651;
    public static final int umeng_socialize_sina_on = 2130837652;
    public static final int umeng_socialize_title_back_bt = 2130837653;
    public static final int umeng_socialize_title_back_bt_normal = 2130837654;
    public static final int umeng_socialize_title_back_bt_selected = 2130837655;
    public static final int umeng_socialize_title_right_bt = 2130837656;
    public static final int umeng_socialize_title_right_bt_normal = 2130837657;
    public static final int umeng_socialize_title_right_bt_selected = 2130837658;
    public static final int umeng_socialize_title_tab_button_left = 2130837659;
    public static final int umeng_socialize_title_tab_button_right = 2130837660;
    public static final int umeng_socialize_title_tab_left_normal = 2130837661;
    public static final int umeng_socialize_title_tab_left_pressed = 2130837662;
    public static final int umeng_socialize_title_tab_right_normal = 2130837663;
    public static final int umeng_socialize_title_tab_right_pressed = 2130837664;
    public static final int umeng_socialize_twitter = 2130837665;
    public static final int umeng_socialize_tx_off = 2130837666;
    public static final int umeng_socialize_tx_on = 2130837667;
    /**
     * umeng_socialize_wechat is entry 164 (0xA4) and umeng_socialize_wechat_gray entry 165.
     */
    public static final int umeng_socialize_wechat = 2130837668;
    public static final int umeng_socialize_wechat_gray = 2130837669;
    public static final int umeng_socialize_window_shadow_pad = 2130837670;
    public static final int umeng_socialize_wxcircle = 2130837671;
    public static final int umeng_socialize_wxcircle_gray = 2130837672;
    public static final int umeng_socialize_x_button = 2130837673;
    /**
     * umeng_update_btn_check_off_focused_holo_light, entry 170 (0xAA), comes before the
     * umeng_update_button_ fields because btn sorts before button.
     */
    public static final int umeng_update_btn_check_off_focused_holo_light = 2130837674;
    public static final int umeng_update_btn_check_off_holo_light = 2130837675;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837676;
    public static final int umeng_update_btn_check_on_focused_holo_light = 2130837677;
    public static final int umeng_update_btn_check_on_holo_light = 2130837678;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837679;
    public static final int umeng_update_button_cancel_bg_focused = 2130837680;
    public static final int umeng_update_button_cancel_bg_normal = 2130837681;
    public static final int umeng_update_button_cancel_bg_selector = 2130837682;
    public static final int umeng_update_button_cancel_bg_tap = 2130837683;
    public static final int umeng_update_button_check_selector = 2130837684;
    public static final int umeng_update_button_close_bg_selector = 2130837685;
    public static final int umeng_update_button_ok_bg_focused = 2130837686;
    public static final int umeng_update_button_ok_bg_normal = 2130837687;
    public static final int umeng_update_button_ok_bg_selector = 2130837688;
    public static final int umeng_update_button_ok_bg_tap = 2130837689;
    public static final int umeng_update_close_bg_normal = 2130837690;
    public static final int umeng_update_close_bg_tap = 2130837691;
    /**
     * umeng_update_dialog_bg is entry 188 = 0x7F0200BC.
     */
    public static final int umeng_update_dialog_bg = 2130837692;
    public static final int umeng_update_title_bg = 2130837693;
    public static final int umeng_update_wifi_disable = 2130837694;
    /**
     * view_alert_dialog_background is 2130837695 = 0x7F0200BF, entry 191 and the highest ID here.
     * These values are compile-time constants, so other classes copy them in when compiled and
     * must be recompiled if a number here changes.
     */
    public static final int view_alert_dialog_background = 2130837695;

    /**
     * The constructor does nothing; every field is static, so an instance carries no state.
     */
    public R$drawable() {
    }
}
