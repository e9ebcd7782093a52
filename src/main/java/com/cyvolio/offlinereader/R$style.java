/*
 * Maps style and theme names to int IDs, type byte 0x08, for calls such as Activity.setTheme or a
 * Dialog constructor that takes a theme ID. The 19 fields hold entries 0 to 18 and are listed by
 * name, while the IDs start at MediaController_SeekBar with 0.
 */
package com.cyvolio.offlinereader;

public final class R$style {
    public static final int AppBaseTheme = 2131230722;
    /**
     * AppTheme is entry 3, 0x7F080003; Theme_UMDialog is 14 (0x0E) and Theme_UMDefault 15 (0x0F).
     */
    public static final int AppTheme = 2131230723;
    public static final int Dialog = 2131230724;
    public static final int MediaController_SeekBar = 2131230720;
    public static final int MediaController_Text = 2131230721;
    public static final int Theme_UMDefault = 2131230735;
    public static final int Theme_UMDialog = 2131230734;
    public static final int UmengFBSpeechStyle = 2131230725;
    public static final int umeng_socialize_action_bar_item_im = 2131230727;
    public static final int umeng_socialize_action_bar_item_tv = 2131230728;
    public static final int umeng_socialize_action_bar_itemlayout = 2131230726;
    public static final int umeng_socialize_dialog_anim_fade = 2131230732;
    public static final int umeng_socialize_dialog_animations = 2131230731;
    public static final int umeng_socialize_divider = 2131230736;
    public static final int umeng_socialize_edit_padding = 2131230738;
    public static final int umeng_socialize_list_item = 2131230737;
    public static final int umeng_socialize_popup_dialog = 2131230730;
    public static final int umeng_socialize_popup_dialog_anim = 2131230729;
    public static final int umeng_socialize_shareboard_animation = 2131230733;

    public R$style() {
    }
}
