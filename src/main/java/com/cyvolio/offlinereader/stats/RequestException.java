/*
 * Builds an error report payload from a failed API call. The report type is derived from the
 * throwable before the superclass is constructed. The method name, parameter text, error code,
 * message, stack trace and HTTP status code are then stored as string entries. The ApiMethod
 * constructors format an optional parameter map through the method, while the String constructors
 * take the method name as given and do no map formatting.
 */
package com.cyvolio.offlinereader.stats;

import android.text.TextUtils;

import cn.sybedor.android.log.ReportPayload;

import com.cyvolio.offlinereader.api.ApiMethod;
import com.cyvolio.offlinereader.exception.ErrorCodes;
import com.cyvolio.offlinereader.exception.ExceptionUtils;
import com.cyvolio.offlinereader.exception.IKscError;
import com.cyvolio.offlinereader.exception.ServerException;
import com.cyvolio.offlinereader.exception.ServerMsgException;
import com.cyvolio.offlinereader.util.AppLog;

import java.util.Map;

public class RequestException extends ReportPayload {
	private static final String KEY_ERR_CODE = "errCode";

	private static final String KEY_MSG = "msg";

	private static final String KEY_PARAMETER = "parameter";

	private static final String KEY_METHOD = "method";

	private static final String KEY_STATUS_CODE = "statusCode";

	private static final String API_ERROR = "apiError";

	private static final String CONNECT_FAILED = "connectFaild";

	private static final String REMOTE_REQUEST_FAILED = "remoteReqFaild";

	private static final String NET_ERROR = "netError";

	public RequestException(ApiMethod method, String parameter, Throwable e) {
		this(method, parameter, null, e);
	}

	public RequestException(ApiMethod method, Throwable e) {
		this(method, null, null, e);
	}

	/**
	 * method must be non-null, since its name is read first. parameter and the formatted map are
	 * joined with a comma only when both are present, so "id=5" plus a map gives "id=5," followed
	 * by the formatParams output. If both are empty, no parameter key is written. When e is null,
	 * only the method and parameter entries are added.
	 */
	public RequestException(ApiMethod method, String parameter,
			Map<String, ? extends Object> parameters, Throwable e) {
		super(getErrorType(e));
		put(KEY_METHOD, method.name);
		String paramText = "";
		if (!TextUtils.isEmpty(parameter)) {
			paramText += parameter;
		}
		if (parameters != null && !parameters.isEmpty()) {
			if (!TextUtils.isEmpty(paramText)) {
				paramText += ",";
			}
			paramText += method.formatParams(parameters);
		}
		if (!TextUtils.isEmpty(paramText)) {
			put(KEY_PARAMETER, paramText);
		}
		if (e != null) {
			put(KEY_ERR_CODE, String.valueOf(getErrorCode(e)));
			if (e instanceof IKscError) {
				put(KEY_MSG, ((IKscError) e).getSimpleMessage());
			} else {
				put(KEY_MSG, e.getMessage());
			}
			put("detail", AppLog.getStackTrace(e));
			// ServerMsgException is tested before ServerException; other throwables get no
			// statusCode entry.
			if (e instanceof ServerMsgException) {
				put(KEY_STATUS_CODE,
						String.valueOf(((ServerMsgException) e).getStatusCode()));
			} else if (e instanceof ServerException) {
				put(KEY_STATUS_CODE,
						String.valueOf(((ServerException) e).getStatusCode()));
			}
		}
	}

	/**
	 * Resolves to the String, String, Throwable constructor, so no parameter text is added.
	 */
	public RequestException(String method, Throwable e) {
		this(method, null, e);
	}

	/**
	 * Returns -1 for null, the IKscError's own code, or 0 for any other throwable.
	 */
	private int getErrorCode(Throwable e) {
		if (e == null) {
			return -1;
		} else if (e instanceof IKscError) {
			return ((IKscError) e).getErrorCode();
		} else {
			return 0;
		}
	}

	/**
	 * Static because it runs as the super() argument, and the order of checks matters. null gives
	 * apiError, and a ServerMsgException gives remoteReqFaild even if it is also an IKscError. An
	 * IKscError with ERROR_504110 gives connectFaild, a network error according to ExceptionUtils
	 * gives netError, and anything else gives apiError.
	 */
	private static String getErrorType(Throwable e) {
		if (e == null) {
			return API_ERROR;
		} else if (e instanceof ServerMsgException) {
			return REMOTE_REQUEST_FAILED;
		} else {
			if (e instanceof IKscError) {
				if (((IKscError) e).getErrorCode() == ErrorCodes.ERROR_504110) {
					return CONNECT_FAILED;
				}
			}
			if (ExceptionUtils.isNetworkError(e)) {
				return NET_ERROR;
			}
		}
		return API_ERROR;
	}

	public RequestException(String method, String parameter, Throwable e) {
		super(getErrorType(e));
		put(KEY_METHOD, method);
		String paramText = "";
		if (!TextUtils.isEmpty(parameter)) {
			paramText += parameter;
		}
		if (!TextUtils.isEmpty(paramText)) {
			put(KEY_PARAMETER, paramText);
		}
		if (e != null) {
			put(KEY_ERR_CODE, String.valueOf(getErrorCode(e)));
			if (e instanceof IKscError) {
				put(KEY_MSG, ((IKscError) e).getSimpleMessage());
			} else {
				put(KEY_MSG, e.getMessage());
			}
			put("detail", AppLog.getStackTrace(e));
			if (e instanceof ServerMsgException) {
				put(KEY_STATUS_CODE,
						String.valueOf(((ServerMsgException) e).getStatusCode()));
			} else if (e instanceof ServerException) {
				put(KEY_STATUS_CODE,
						String.valueOf(((ServerException) e).getStatusCode()));
			}
		}
	}
}
