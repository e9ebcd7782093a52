/*
 * Maps menu resource names to int IDs, type byte 0x0C, for MenuInflater.inflate.
 */
package com.cyvolio.offlinereader;

public final class R$menu {
    public static final int feed_list = 2131492864;
    public static final int global = 2131492865;
    public static final int navi = 2131492866;
    public static final int video = 2131492867;

    public R$menu() {
    }
}
