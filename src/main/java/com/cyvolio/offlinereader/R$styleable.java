/*
 * Groups attribute IDs into one array and gives, in the Attr_ constants, the index of each
 * attribute within that array.
 */
package com.cyvolio.offlinereader;

public final class R$styleable {
    public static final int Attr_HasBackground = 7;
    public static final int Attr_HasDivider = 8;
    public static final int Attr_LeftBtnImageSrc = 0;
    public static final int Attr_LeftCenterBtnText = 5;
    public static final int Attr_RightBtnImageSrc = 1;
    public static final int Attr_RightBtnText = 2;
    public static final int Attr_RightCenterBtnText = 6;
    public static final int Attr_TitleRightImageSrc = 4;
    public static final int Attr_TitleText = 3;
    /**
     * Attr is in ascending ID order; obtainStyledAttributes(set, Attr) returns values in this
     * order, so TypedArray.getString(Attr_TitleText) reads index 3, the TitleText value.
     */
    public static final int[] Attr = {R$attr.LeftBtnImageSrc, R$attr.RightBtnImageSrc, R$attr.RightBtnText, R$attr.TitleText, R$attr.TitleRightImageSrc, R$attr.LeftCenterBtnText, R$attr.RightCenterBtnText, R$attr.HasBackground, R$attr.HasDivider};

    public R$styleable() {
    }
}
