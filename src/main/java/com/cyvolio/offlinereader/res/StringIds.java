/*
 * Re-exports one generated string resource id under a public constant name.
 */
package com.cyvolio.offlinereader.res;

import com.cyvolio.offlinereader.R;

public final class StringIds {
	
	public static final int FETCH_FAIL_RETRY_RES = R.string.ksc_fetch_fail_retry;
}
