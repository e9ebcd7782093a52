/*
 * Constants shared by the account service: a preference name, event actions for token checks and
 * logins, and intent extra keys for the previous account and auto-login.
 */
package com.cyvolio.offlinereader.service.account;

import com.cyvolio.offlinereader.service.ServiceDefines;

public interface IAccountDefines extends ServiceDefines {
	public static final String PREF_NAME = "pref:account";

	public static final String EVENT_ACCOUNT_CHECK_TOKEN = "IAccountService.CHECK_TOKEN";

	public static final String EVENT_ACCOUNT_LOGINED = "IAccountService.LOGINED";

	public static final String EXTRA_OLD_ACCOUNT = "IAccountService.OLD_ACCOUNT";

	public static final String EXTRA_IS_AUTO_LOGIN = "IAccountService.IS_AUTO_LOGIN";
}
