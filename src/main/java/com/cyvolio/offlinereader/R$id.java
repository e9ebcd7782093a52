/*
 * Maps view ID names to the int IDs that views carry and that lookups such as findViewById match
 * against. Each value packs package byte 0x7F, type byte 0x0A and a 16-bit entry index found by
 * subtracting 2131361792. Fields are sorted by name in ASCII order, but the entries follow a
 * different order, so neighbouring lines often hold distant numbers. The 260 fields span entries 0
 * to 259.
 */
package com.cyvolio.offlinereader;

public final class R$id {
    /**
     * about_app_name is entry 30, while about_logo is 29 and about_version 31: the file lists them
     * by name, but the IDs run logo, app_name, version.
     */
    public static final int about_app_name = 2131361822;
    public static final int about_logo = 2131361821;
    public static final int about_version = 2131361823;
    /**
     * action_bar is 2131362015 minus 2131361792 = 223 = 0xDF, giving 0x7F0A00DF.
     */
    public static final int action_bar = 2131362015;
    /**
     * action_example is entry 259 = 0x103, the highest in this class, so the ID reads 0x7F0A0103;
     * action_settings sits at 258.
     */
    public static final int action_example = 2131362051;
    public static final int action_settings = 2131362050;
    /**
     * age (10), job (11), man (9) and qq (12) are listed by name, while their IDs run man, age,
     * job, qq.
     */
    public static final int age = 2131361802;
    public static final int app_icon = 2131362020;
    /**
     * back_btn is entry 35 and back_hint entry 34.
     */
    public static final int back_btn = 2131361827;
    public static final int back_hint = 2131361826;
    public static final int buffer_pb = 2131361831;
    /**
     * button_area (219) and button_divider (218) fall between dialog_linearlayout (217) and
     * dialog_negative_tv (220).
     */
    public static final int button_area = 2131362011;
    public static final int button_divider = 2131362010;
    public static final int cached_hint = 2131361886;
    public static final int cached_hint_lay = 2131361885;
    public static final int cancle_replace = 2131362046;
    public static final int category = 2131361861;
    public static final int channel_description = 2131361864;
    public static final int channel_icon = 2131361856;
    public static final int channel_info = 2131361863;
    public static final int channel_name = 2131361857;
    public static final int channel_name_tv = 2131362019;
    public static final int channel_subscribe_btn = 2131361862;
    public static final int channel_zone = 2131361874;
    public static final int channels = 2131362017;
    /**
     * checkbox1 to checkbox12 take entries 13 to 24 in numeric order, yet the file lists
     * checkbox1, checkbox10, checkbox11, checkbox12, checkbox2 and so on, because names sort as
     * text; checkbox10 is 0x7F0A0016.
     */
    public static final int checkbox1 = 2131361805;
    public static final int checkbox10 = 2131361814;
    public static final int checkbox11 = 2131361815;
    public static final int checkbox12 = 2131361816;
    public static final int checkbox2 = 2131361806;
    public static final int checkbox3 = 2131361807;
    public static final int checkbox4 = 2131361808;
    public static final int checkbox5 = 2131361809;
    public static final int checkbox6 = 2131361810;
    public static final int checkbox7 = 2131361811;
    public static final int checkbox8 = 2131361812;
    public static final int checkbox9 = 2131361813;
    /**
     * commit is entry 25, one past checkbox12.
     */
    public static final int commit = 2131361817;
    public static final int container = 2131361800;
    public static final int content = 2131361824;
    public static final int controller = 2131362049;
    public static final int cover = 2131362042;
    public static final int cover_empty_icon = 2131362041;
    /**
     * dialog_adapter_textview, entry 28, is far from the other dialog_ IDs at 211 and up, so a
     * shared name prefix says nothing about where an ID lies.
     */
    public static final int dialog_adapter_textview = 2131361820;
    public static final int dialog_linearlayout = 2131362009;
    public static final int dialog_listview = 2131362008;
    public static final int dialog_listview_title_tv = 2131362006;
    public static final int dialog_listview_title_view = 2131362007;
    public static final int dialog_message_tv = 2131362005;
    public static final int dialog_negative_tv = 2131362012;
    public static final int dialog_positive_tv = 2131362014;
    public static final int dialog_title_relativeLayout = 2131362003;
    public static final int dialog_title_tv = 2131362004;
    public static final int dialog_view = 2131362013;
    /**
     * download_progress is entry 255 = 0xFF and video_cached entry 256 = 0x100; the entry field is
     * 16 bits wide, so the ID steps from 0x7F0A00FF to 0x7F0A0100 without touching the type byte.
     */
    public static final int download_progress = 2131362047;
    public static final int enter_home = 2131361840;
    /**
     * fb_reply_item_view_line (138) and fb_reply_item_view_tag (137) are separate from
     * umeng_fb_reply_item_view_line (132) and umeng_fb_reply_item_view_tag (131); a view carrying
     * one will not match a lookup for the other.
     */
    public static final int fb_reply_item_view_line = 2131361930;
    public static final int fb_reply_item_view_tag = 2131361929;
    public static final int feed_cards = 2131361828;
    public static final int feed_cover = 2131361884;
    public static final int feed_play = 2131361887;
    public static final int feed_tip = 2131361829;
    public static final int feed_title = 2131361888;
    /**
     * enter_home (48), my_favorites (49), setting (50), feedback (51), investigation (52) and
     * is_auto_play (53) hold consecutive entries.
     */
    public static final int feedback = 2131361843;
    public static final int fl_base_fragment = 2131361794;
    public static final int guider_cover = 2131361835;
    public static final int guider_foot_cover = 2131362040;
    public static final int guider_replace = 2131361882;
    public static final int guider_top = 2131361837;
    /**
     * header is entry 167 and umeng_xp_ScrollView entry 168.
     */
    public static final int header = 2131361959;
    public static final int hint = 2131362021;
    public static final int indicate = 2131361796;
    public static final int investigation = 2131361844;
    public static final int is_auto_play = 2131361845;
    /**
     * The titlebar and title IDs run from ll_titlebar_left at 231 through tv_titlebar_right_text
     * at 247, in an order that differs from their name order here.
     */
    public static final int iv_titlebar_left = 2131362024;
    public static final int iv_titlebar_right = 2131362037;
    public static final int job = 2131361803;
    public static final int like = 2131361878;
    /**
     * listView is entry 153 (0x99); capital letters inside names such as listView or slideBar are
     * part of the identifier, so case must match exactly.
     */
    public static final int listView = 2131361945;
    public static final int ll_title_center_left = 2131362031;
    public static final int ll_title_center_right_content = 2131362034;
    public static final int ll_title_tabs = 2131362030;
    public static final int ll_titlebar_left = 2131362023;
    public static final int ll_titlebar_right = 2131362036;
    public static final int ll_titlebar_right_text = 2131362038;
    public static final int main_content = 2131361799;
    public static final int main_content_lv = 2131361836;
    public static final int main_menu = 2131361798;
    public static final int main_menu_gv = 2131361839;
    public static final int man = 2131361801;
    public static final int mediacontroller_seekbar = 2131361883;
    /**
     * msg_db_changed holds 2131361792 itself, 0x7F0A0000, entry 0 and the lowest ID in this class.
     */
    public static final int msg_db_changed = 2131361792;
    public static final int my_favorites = 2131361841;
    public static final int name_cover = 2131361858;
    public static final int no_data = 2131361825;
    public static final int no_data_hint_tv = 2131362022;
    public static final int oper_zone = 2131361876;
    public static final int panel_divider_1 = 2131361850;
    /**
     * play_btn is entry 40, between buffer_pb (39) and title_bar_fl (41).
     */
    public static final int play_btn = 2131361832;
    public static final int progress_bar_parent = 2131361970;
    public static final int qq = 2131361804;
    public static final int replace = 2131361880;
    public static final int replace_hint = 2131362045;
    public static final int replace_text = 2131361881;
    public static final int rl_title_center_right = 2131362033;
    /**
     * root is entry 63; channel_icon, channel_name, name_cover, semitransparent_cover,
     * subscribed_hint, category, channel_subscribe_btn, channel_info and channel_description
     * follow at 64 to 72.
     */
    public static final int root = 2131361855;
    public static final int root_sliding_layout = 2131361797;
    /**
     * search_text is entry 152, listView 153 and slideBar 154; section (149), title (150) and
     * umeng_socialize_line_serach (151) come just before them.
     */
    public static final int search_text = 2131361944;
    public static final int section = 2131361941;
    public static final int selected_hint = 2131361838;
    public static final int semitransparent_cover = 2131361859;
    public static final int setting = 2131361842;
    public static final int share = 2131361879;
    public static final int slideBar = 2131361946;
    public static final int small_icon = 2131361889;
    public static final int start = 2131362018;
    /**
     * storage_clear is entry 62; the storage_ IDs span 54 to 62, with panel_divider_1 at 58 among
     * them.
     */
    public static final int storage_clear = 2131361854;
    public static final int storage_space_setting = 2131361847;
    public static final int storage_space_setting_desc = 2131361849;
    public static final int storage_space_setting_options = 2131361848;
    public static final int storage_space_used = 2131361851;
    public static final int storage_space_used_by_video = 2131361852;
    public static final int storage_space_used_by_video_num = 2131361853;
    public static final int storage_total_space = 2131361846;
    public static final int subscribed_hint = 2131361860;
    public static final int title = 2131361942;
    public static final int title_bar = 2131361834;
    public static final int title_bar_fl = 2131361833;
    public static final int tv_title_center_left_text = 2131362032;
    public static final int tv_title_center_right_text = 2131362035;
    public static final int tv_titlebar_right_text = 2131362039;
    public static final int tv_titlebar_title = 2131362025;
    /**
     * The umeng_common_ IDs run from umeng_common_icon_view at 112 to umeng_common_progress_bar at
     * 119, and umeng_fb_container follows at 120.
     */
    public static final int umeng_common_icon_view = 2131361904;
    public static final int umeng_common_notification = 2131361908;
    public static final int umeng_common_notification_controller = 2131361905;
    public static final int umeng_common_progress_bar = 2131361911;
    public static final int umeng_common_progress_text = 2131361910;
    public static final int umeng_common_rich_notification_cancel = 2131361907;
    public static final int umeng_common_rich_notification_continue = 2131361906;
    public static final int umeng_common_title = 2131361909;
    public static final int umeng_fb_action_collapse = 2131361918;
    public static final int umeng_fb_audio_dialog_count_down_tag_tv = 2131361916;
    public static final int umeng_fb_audio_dialog_count_down_tv = 2131361914;
    public static final int umeng_fb_audio_dialog_count_tv = 2131361915;
    public static final int umeng_fb_audio_dialog_layout = 2131361913;
    public static final int umeng_fb_contact_spinner = 2131361925;
    public static final int umeng_fb_contact_title = 2131361917;
    public static final int umeng_fb_container = 2131361912;
    public static final int umeng_fb_keyboard_tag_btn = 2131361931;
    public static final int umeng_fb_record_btn = 2131361932;
    public static final int umeng_fb_record_tag_btn = 2131361928;
    public static final int umeng_fb_reply_audio_duration = 2131361936;
    public static final int umeng_fb_reply_audio_layout = 2131361934;
    public static final int umeng_fb_reply_audio_play_anim = 2131361935;
    public static final int umeng_fb_reply_content = 2131361939;
    public static final int umeng_fb_reply_content_layout = 2131361933;
    public static final int umeng_fb_reply_date = 2131361937;
    public static final int umeng_fb_reply_item_view_line = 2131361924;
    public static final int umeng_fb_reply_item_view_tag = 2131361923;
    public static final int umeng_fb_reply_list = 2131361922;
    public static final int umeng_fb_resend = 2131361938;
    public static final int umeng_fb_send_btn = 2131361926;
    public static final int umeng_fb_send_content = 2131361927;
    public static final int umeng_fb_send_layout = 2131361920;
    public static final int umeng_fb_spinnerTarget = 2131361919;
    public static final int umeng_fb_swipe_container = 2131361921;
    public static final int umeng_fb_welcome_info = 2131361940;
    public static final int umeng_socialize_alert_body = 2131361949;
    public static final int umeng_socialize_alert_button = 2131361951;
    public static final int umeng_socialize_alert_footer = 2131361950;
    public static final int umeng_socialize_avatar_imv = 2131361895;
    public static final int umeng_socialize_bind_cancel = 2131361958;
    public static final int umeng_socialize_bind_douban = 2131361956;
    public static final int umeng_socialize_bind_no_tip = 2131361957;
    public static final int umeng_socialize_bind_qzone = 2131361952;
    public static final int umeng_socialize_bind_renren = 2131361955;
    public static final int umeng_socialize_bind_sina = 2131361954;
    public static final int umeng_socialize_bind_tel = 2131361953;
    public static final int umeng_socialize_first_area = 2131361962;
    public static final int umeng_socialize_first_area_title = 2131361961;
    public static final int umeng_socialize_follow = 2131361967;
    public static final int umeng_socialize_follow_check = 2131361968;
    public static final int umeng_socialize_follow_layout = 2131361974;
    public static final int umeng_socialize_full_alert_dialog_divider = 2131361965;
    public static final int umeng_socialize_full_alert_dialog_item_icon = 2131361897;
    public static final int umeng_socialize_full_alert_dialog_item_status = 2131361899;
    public static final int umeng_socialize_full_alert_dialog_item_text = 2131361898;
    public static final int umeng_socialize_line_serach = 2131361943;
    public static final int umeng_socialize_list_fds = 2131361892;
    public static final int umeng_socialize_list_fds_root = 2131361894;
    public static final int umeng_socialize_list_progress = 2131361893;
    public static final int umeng_socialize_list_recently_fds_root = 2131361891;
    public static final int umeng_socialize_location_ic = 2131361976;
    public static final int umeng_socialize_location_progressbar = 2131361977;
    public static final int umeng_socialize_platforms_lv = 2131361902;
    public static final int umeng_socialize_platforms_lv_second = 2131361903;
    public static final int umeng_socialize_post_fetch_image = 2131361984;
    public static final int umeng_socialize_progress = 2131361947;
    public static final int umeng_socialize_second_area = 2131361964;
    public static final int umeng_socialize_second_area_title = 2131361963;
    public static final int umeng_socialize_share_at = 2131361978;
    public static final int umeng_socialize_share_bottom_area = 2131361973;
    public static final int umeng_socialize_share_edittext = 2131361982;
    public static final int umeng_socialize_share_info = 2131361901;
    public static final int umeng_socialize_share_location = 2131361975;
    public static final int umeng_socialize_share_previewImg = 2131361979;
    public static final int umeng_socialize_share_previewImg_progressbar = 2131361981;
    public static final int umeng_socialize_share_previewImg_remove = 2131361980;
    public static final int umeng_socialize_share_root = 2131361971;
    public static final int umeng_socialize_share_titlebar = 2131361972;
    public static final int umeng_socialize_share_word_num = 2131361983;
    public static final int umeng_socialize_shareboard_image = 2131361985;
    public static final int umeng_socialize_shareboard_pltform_name = 2131361986;
    public static final int umeng_socialize_spinner_img = 2131361987;
    public static final int umeng_socialize_spinner_txt = 2131361988;
    public static final int umeng_socialize_switcher = 2131361890;
    public static final int umeng_socialize_text_view = 2131361896;
    public static final int umeng_socialize_tipinfo = 2131361948;
    public static final int umeng_socialize_title = 2131361900;
    public static final int umeng_socialize_title_bar_leftBt = 2131361989;
    public static final int umeng_socialize_title_bar_middleTv = 2131361990;
    public static final int umeng_socialize_title_bar_middle_tab = 2131361991;
    public static final int umeng_socialize_title_bar_rightBt = 2131361994;
    public static final int umeng_socialize_title_bar_rightBt_progress = 2131361995;
    public static final int umeng_socialize_title_middle_left = 2131361992;
    public static final int umeng_socialize_title_middle_right = 2131361993;
    public static final int umeng_socialize_titlebar = 2131361966;
    /**
     * umeng_update_content is entry 206; the umeng_update_ IDs run from
     * umeng_update_wifi_indicator at 204 to umeng_update_id_ignore at 210.
     */
    public static final int umeng_update_content = 2131361998;
    public static final int umeng_update_id_cancel = 2131362001;
    public static final int umeng_update_id_check = 2131361999;
    public static final int umeng_update_id_close = 2131361997;
    public static final int umeng_update_id_ignore = 2131362002;
    public static final int umeng_update_id_ok = 2131362000;
    public static final int umeng_update_wifi_indicator = 2131361996;
    public static final int umeng_xp_ScrollView = 2131361960;
    public static final int unsubscribed_channels = 2131361818;
    public static final int v_titlebar_divider = 2131362029;
    /**
     * video_area (73), video_cover (74), video_play (75), video_duration (76), video_name (77),
     * video_btn (78), video_source (79), video_share (80) and video_del (81) are consecutive,
     * while video_title is 85.
     */
    public static final int video_area = 2131361865;
    public static final int video_btn = 2131361870;
    public static final int video_buffer_pb = 2131362044;
    public static final int video_cached = 2131362048;
    public static final int video_cover = 2131361866;
    public static final int video_del = 2131361873;
    public static final int video_duration = 2131361868;
    public static final int video_name = 2131361869;
    public static final int video_play = 2131361867;
    public static final int video_share = 2131361872;
    public static final int video_source = 2131361871;
    public static final int video_title = 2131361877;
    public static final int video_videw = 2131361830;
    public static final int video_zone = 2131361875;
    /**
     * videoview is entry 251 = 0x7F0A00FB, between cover (250) and video_buffer_pb (252).
     */
    public static final int videoview = 2131362043;
    public static final int view_title_bar = 2131361793;
    public static final int viewpager = 2131361795;
    public static final int vs_titlebar_center_btns = 2131362026;
    public static final int vs_titlebar_right_image = 2131362027;
    public static final int vs_titlebar_right_text = 2131362028;
    /**
     * webView is 2131361969, entry 177 = 0xB1, followed by progress_bar_parent at 178.
     */
    public static final int webView = 2131361969;
    /**
     * welcome is entry 27, just before dialog_adapter_textview at 28.
     */
    public static final int welcome = 2131361819;
    /**
     * word_hint is entry 224; channels, start, channel_name_tv, app_icon, hint and no_data_hint_tv
     * follow at 225 to 230.
     */
    public static final int word_hint = 2131362016;

    /**
     * Every field is a compile-time constant, so classes that use these IDs copy the numbers in
     * when compiled; if a value here changes, those classes need recompiling or they keep the old
     * number. The constructor itself does nothing.
     */
    public R$id() {
    }
}
