package com.cyvolio.offlinereader.res;

import com.cyvolio.offlinereader.R;

/**
 * Aliases for two integer resource ids.
 */
public final class IntegerIds {

	public static final int FIRST_INT_RES = R.integer.ksc_periods;
	public static final int SECOND_INT_RES = R.integer.ksc_qidu_hour;
}
