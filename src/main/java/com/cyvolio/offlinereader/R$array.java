/*
 * Maps array resource names to int IDs under package byte 0x7F and type byte 0x0B.
 */
package com.cyvolio.offlinereader;

public final class R$array {
    public static final int umeng_fb_contact_key_array = 2131427329;
    public static final int umeng_fb_contact_type_array = 2131427328;

    public R$array() {
    }
}
