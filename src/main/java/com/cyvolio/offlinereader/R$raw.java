/*
 * Maps raw resource names to IDs, type byte 0x05, for Resources.openRawResource.
 */
package com.cyvolio.offlinereader;

public final class R$raw {
    public static final int empty = 2131034112;
    public static final int libarm = 2131034113;
    public static final int statxml = 2131034114;

    public R$raw() {
    }
}
