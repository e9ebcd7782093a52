/*
 * Maps layout resource names to int IDs for calls such as Activity.setContentView or
 * LayoutInflater.inflate. Each ID packs package byte 0x7F, type byte 0x03 and an entry index; here
 * the fields are sorted by name and each is one above the one before, so the 72 fields hold
 * entries 0 to 71.
 */
package com.cyvolio.offlinereader;

public final class R$layout {
    /**
     * activity_base is 2130903040 = 0x7F030000, entry 0.
     */
    public static final int activity_base = 2130903040;
    public static final int activity_guide = 2130903041;
    /**
     * activity_main is entry 2, 0x7F030002.
     */
    public static final int activity_main = 2130903042;
    public static final int activity_question = 2130903043;
    public static final int activity_subscription = 2130903044;
    public static final int activity_video = 2130903045;
    public static final int activity_welcome = 2130903046;
    public static final int alertdialog_adapter = 2130903047;
    public static final int fragment_about = 2130903048;
    public static final int fragment_favorites = 2130903049;
    public static final int fragment_feed_list = 2130903050;
    public static final int fragment_full_screen = 2130903051;
    public static final int fragment_main_content = 2130903052;
    public static final int fragment_main_menu = 2130903053;
    public static final int fragment_navigation_drawer = 2130903054;
    public static final int fragment_setting = 2130903055;
    public static final int fragment_storage_setting = 2130903056;
    /**
     * item_channel_grid is 2130903057 minus 2130903040 = 17 = 0x11, so its ID reads 0x7F030011.
     */
    public static final int item_channel_grid = 2130903057;
    public static final int item_channel_grid_guider = 2130903058;
    public static final int item_channel_list_category = 2130903059;
    public static final int item_channel_list_channel = 2130903060;
    public static final int item_channel_list_guider = 2130903061;
    public static final int item_favorites_video_list = 2130903062;
    public static final int item_video_list = 2130903063;
    /**
     * mediacontroller is entry 24 (0x18).
     */
    public static final int mediacontroller = 2130903064;
    public static final int notify_feed_large = 2130903065;
    public static final int notify_feed_normal = 2130903066;
    /**
     * The umeng_ layouts fill entries 27 to 59, from umeng_bak_at_list to umeng_update_dialog
     * (0x7F03003B).
     */
    public static final int umeng_bak_at_list = 2130903067;
    public static final int umeng_bak_at_list_item = 2130903068;
    public static final int umeng_bak_platform_item_simple = 2130903069;
    public static final int umeng_bak_platform_selector_dialog = 2130903070;
    public static final int umeng_common_download_notification = 2130903071;
    public static final int umeng_fb_activity_conversation = 2130903072;
    public static final int umeng_fb_audio_dialog = 2130903073;
    public static final int umeng_fb_contact = 2130903074;
    public static final int umeng_fb_contact_spinner = 2130903075;
    public static final int umeng_fb_fragment = 2130903076;
    public static final int umeng_fb_input_contact = 2130903077;
    public static final int umeng_fb_input_conversation = 2130903078;
    public static final int umeng_fb_input_conversation_audio = 2130903079;
    public static final int umeng_fb_reply_item_audio = 2130903080;
    public static final int umeng_fb_reply_item_text = 2130903081;
    public static final int umeng_fb_welcome_item = 2130903082;
    public static final int umeng_socialize_at_item = 2130903083;
    public static final int umeng_socialize_at_overlay = 2130903084;
    public static final int umeng_socialize_at_view = 2130903085;
    public static final int umeng_socialize_base_alert_dialog = 2130903086;
    public static final int umeng_socialize_base_alert_dialog_button = 2130903087;
    public static final int umeng_socialize_bind_select_dialog = 2130903088;
    public static final int umeng_socialize_composer_header = 2130903089;
    public static final int umeng_socialize_failed_load_page = 2130903090;
    public static final int umeng_socialize_full_alert_dialog = 2130903091;
    public static final int umeng_socialize_full_alert_dialog_item = 2130903092;
    public static final int umeng_socialize_full_curtain = 2130903093;
    public static final int umeng_socialize_oauth_dialog = 2130903094;
    public static final int umeng_socialize_post_share = 2130903095;
    public static final int umeng_socialize_shareboard_item = 2130903096;
    public static final int umeng_socialize_simple_spinner_item = 2130903097;
    public static final int umeng_socialize_titile_bar = 2130903098;
    public static final int umeng_update_dialog = 2130903099;
    public static final int view_alert_dialog = 2130903100;
    public static final int view_full_screen_actionbar = 2130903101;
    public static final int view_guide_channel = 2130903102;
    public static final int view_main_menu_item = 2130903103;
    public static final int view_normal_notification = 2130903104;
    public static final int view_page_no_data_hint = 2130903105;
    /**
     * view_titlebar is entry 66 = 0x42; view_titlebar_home, view_titlebar_right_image and
     * view_titlebar_right_text follow at 67 to 69.
     */
    public static final int view_titlebar = 2130903106;
    public static final int view_titlebar_home = 2130903107;
    public static final int view_titlebar_right_image = 2130903108;
    public static final int view_titlebar_right_text = 2130903109;
    public static final int view_video_list_footer = 2130903110;
    /**
     * view_xlvideoview, 2130903111, is entry 71 = 0x7F030047 and the highest ID here.
     */
    public static final int view_xlvideoview = 2130903111;

    /**
     * The constructor does nothing; all fields are static, so an instance holds no state.
     */
    public R$layout() {
    }
}
