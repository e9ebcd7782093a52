/*
 * Maps color resource names to int IDs for lookups such as Resources.getColor, under package byte
 * 0x7F and type byte 0x06. The fields are sorted by name, with digits before capitals before lower
 * case, while the IDs follow another order, so the last field is not the highest ID. The 64 fields
 * span entries from transparent at 0 to umeng_socialize_grid_divider_line at 63.
 */
package com.cyvolio.offlinereader;

public final class R$color {
    /**
     * color_00000000 is 2131099663 = 0x7F06000F, entry 15; the value is a resource ID, not a
     * color, so it has to be resolved through Resources before it can be drawn.
     */
    public static final int color_00000000 = 2131099663;
    public static final int color_00b080 = 2131099659;
    public static final int color_0D000000 = 2131099683;
    public static final int color_19000000 = 2131099668;
    public static final int color_22d240 = 2131099661;
    public static final int color_333333 = 2131099664;
    public static final int color_3E996E = 2131099677;
    public static final int color_414141 = 2131099676;
    public static final int color_444444 = 2131099672;
    public static final int color_4C000000 = 2131099682;
    public static final int color_4DBF89 = 2131099671;
    public static final int color_4EC08A = 2131099688;
    public static final int color_555555 = 2131099687;
    public static final int color_66000000 = 2131099691;
    public static final int color_666666 = 2131099667;
    public static final int color_7E000000 = 2131099690;
    public static final int color_80000000 = 2131099674;
    public static final int color_888888 = 2131099678;
    public static final int color_99000000 = 2131099669;
    public static final int color_999999 = 2131099662;
    public static final int color_B24DBF89 = 2131099689;
    public static final int color_BBC8D9D0 = 2131099679;
    public static final int color_CECECE = 2131099692;
    /**
     * color_DDDDDD (entry 32) and color_dddddd (entry 17) differ only in letter case, yet they are
     * separate Java identifiers with separate IDs, so each refers to its own resource.
     */
    public static final int color_DDDDDD = 2131099680;
    public static final int color_EBEBEB = 2131099685;
    public static final int color_F7F7F7 = 2131099675;
    public static final int color_F8F8F8 = 2131099686;
    public static final int color_FF33B5E5 = 2131099670;
    public static final int color_FF8484 = 2131099681;
    public static final int color_FFA872 = 2131099684;
    public static final int color_FFE34B6E = 2131099666;
    public static final int color_c4c4c4 = 2131099673;
    public static final int color_cccccc = 2131099660;
    public static final int color_dddddd = 2131099665;
    public static final int common_black = 2131099652;
    public static final int common_dark_red = 2131099654;
    public static final int common_light_blue = 2131099655;
    public static final int common_light_gray = 2131099651;
    public static final int common_white = 2131099653;
    public static final int feed_source = 2131099657;
    public static final int mediacontroller_bg = 2131099650;
    public static final int mediacontroller_bg_pressed = 2131099649;
    public static final int setting_desc = 2131099658;
    /**
     * transparent holds 2131099648, exactly 0x7F060000, entry 0 and the lowest ID in this class.
     */
    public static final int transparent = 2131099648;
    public static final int umeng_fb_audo_dialog_bg = 2131099698;
    public static final int umeng_fb_gray = 2131099694;
    public static final int umeng_fb_lightblue = 2131099693;
    public static final int umeng_fb_line = 2131099695;
    public static final int umeng_fb_secondary_text_light = 2131099696;
    public static final int umeng_fb_white = 2131099697;
    public static final int umeng_socialize_color_group = 2131099700;
    public static final int umeng_socialize_comments_bg = 2131099699;
    public static final int umeng_socialize_divider = 2131099703;
    public static final int umeng_socialize_edit_bg = 2131099710;
    /**
     * umeng_socialize_grid_divider_line is 2131099711 = 0x7F06003F, entry 63 and the highest ID in
     * this class.
     */
    public static final int umeng_socialize_grid_divider_line = 2131099711;
    public static final int umeng_socialize_list_item_bgcolor = 2131099702;
    public static final int umeng_socialize_list_item_textcolor = 2131099701;
    public static final int umeng_socialize_text_friends_list = 2131099706;
    public static final int umeng_socialize_text_share_content = 2131099707;
    public static final int umeng_socialize_text_time = 2131099704;
    public static final int umeng_socialize_text_title = 2131099705;
    public static final int umeng_socialize_text_ucenter = 2131099709;
    public static final int umeng_socialize_ucenter_bg = 2131099708;
    public static final int video_desc = 2131099656;

    public R$color() {
    }
}
