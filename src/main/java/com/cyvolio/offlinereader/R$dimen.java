/*
 * Maps dimension resource names to int IDs under type byte 0x09, for lookups such as
 * Resources.getDimensionPixelSize, which turns the stored size into pixels for the current screen.
 */
package com.cyvolio.offlinereader;

public final class R$dimen {
    /**
     * activity_horizontal_margin is 2131296256 = 0x7F090000, entry 0; the 16 fields run up to
     * umeng_socialize_pad_window_width at entry 15.
     */
    public static final int activity_horizontal_margin = 2131296256;
    public static final int activity_vertical_margin = 2131296257;
    public static final int alphabet_size = 2131296269;
    public static final int left_sliding_anim_width = 2131296261;
    public static final int left_sliding_width = 2131296260;
    public static final int list_padding = 2131296262;
    public static final int navigation_drawer_width = 2131296258;
    public static final int titlebar_height = 2131296259;
    public static final int umeng_fb_item_content_size = 2131296264;
    public static final int umeng_fb_item_height = 2131296263;
    public static final int umeng_fb_item_line_height = 2131296266;
    public static final int umeng_fb_item_time_size = 2131296265;
    public static final int umeng_fb_record_btn_text_size = 2131296268;
    public static final int umeng_fb_spinner_padding_left = 2131296267;
    public static final int umeng_socialize_pad_window_height = 2131296270;
    public static final int umeng_socialize_pad_window_width = 2131296271;

    public R$dimen() {
    }
}
