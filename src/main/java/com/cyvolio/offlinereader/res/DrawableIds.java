/*
 * Re-exports one generated drawable resource id under a public constant name.
 */
package com.cyvolio.offlinereader.res;

import com.cyvolio.offlinereader.R;

public final class DrawableIds {

	public static final int ICON_RES = R.drawable.ksc_app_icon;
}
