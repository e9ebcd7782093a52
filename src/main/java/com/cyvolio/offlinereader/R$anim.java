/*
 * Maps each animation resource name to its int resource ID for the Android resource APIs; e.g.
 * umeng_socialize_fade_in is 0x7F040001: package byte 0x7F, type byte 0x04, entry 1.
 */
package com.cyvolio.offlinereader;

public final class R$anim {
    public static final int umeng_fb_audio_play_anim = 2130968576;
    public static final int umeng_socialize_fade_in = 2130968577;
    public static final int umeng_socialize_fade_out = 2130968578;
    public static final int umeng_socialize_shareboard_animation_in = 2130968579;
    public static final int umeng_socialize_shareboard_animation_out = 2130968580;
    public static final int umeng_socialize_slide_in_from_bottom = 2130968581;
    public static final int umeng_socialize_slide_out_from_bottom = 2130968582;

    public R$anim() {
    }
}
