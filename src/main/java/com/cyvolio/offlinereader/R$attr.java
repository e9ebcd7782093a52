/*
 * Maps attribute names to int IDs under type byte 0x01; each entry index, from LeftBtnImageSrc at
 * 0 to HasDivider at 8, matches its Attr_ index in R$styleable.
 */
package com.cyvolio.offlinereader;

public final class R$attr {
    public static final int HasBackground = 2130771975;
    public static final int HasDivider = 2130771976;
    public static final int LeftBtnImageSrc = 2130771968;
    public static final int LeftCenterBtnText = 2130771973;
    public static final int RightBtnImageSrc = 2130771969;
    public static final int RightBtnText = 2130771970;
    public static final int RightCenterBtnText = 2130771974;
    public static final int TitleRightImageSrc = 2130771972;
    public static final int TitleText = 2130771971;

    public R$attr() {
    }
}
