/*
 * Re-exports two generated integer resource ids under public constant names.
 */
package com.cyvolio.offlinereader.res;

import com.cyvolio.offlinereader.R;

public final class IntegerIds {

	public static final int PERIODS_RES = R.integer.ksc_periods;
	public static final int QIDU_HOUR_RES = R.integer.ksc_qidu_hour;
}
