/*
 * Keeps a login session token and its expiry time in private shared preferences and performs login
 * on a background looper, exposing this through a binder stub. Explicit login calls, service start
 * and connectivity-change events all post MSG_ID_LOGIN to ActionHandler, which runs _doLogin and
 * reports a Result to an optional ICallback. _doLogin fetches a fresh session through the
 * null-keyed ReaderApi from getApi, stores token and expiry, then logs that api in. isLogined
 * reads the same two preference keys, so it reflects the newest committed session.
 */
package com.cyvolio.offlinereader.service.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.model.SessionResult;
import com.cyvolio.offlinereader.oauth.OAuthSession2;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.provider.SubProvider;
import com.cyvolio.offlinereader.service.IKscService;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.aidl.IAccountListener;
import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountService extends IAccountService.Stub implements IKscService, IAccountDefines {
	private static final String LOG_TAG = "AccountService";
	/**
	 * Evaluated in int arithmetic as 604,800,000 ms, which stays below Integer.MAX_VALUE before
	 * widening to long.
	 */
	private static final long RELOGIN_DUR = 7 * 24 * 3600 * 1000; // 7 days
	/**
	 * 300 * 1000 = 300,000 ms.
	 */
	private static final long CHECK_DUR = 300 * 1000; // 5min
	/**
	 * Preference key for the session expiry; _doLogin writes it together with EXTRA_SESSION, and
	 * isLogined reads both.
	 */
	private static final String EXTRA_EXPIRED_TIME = "expired_time";
	private static final String EXTRA_SESSION = "session";

	private final VideoService mService;
	private RemoteCallbackList<IAuthExpiredListener> mExpiredListeners;
	private RemoteCallbackList<IAccountListener> mAccountListeners;

	private ActionHandler mHandler;
	private SharedPreferences mPreferences;
	/**
	 * Cache of ReaderApi per account key; HashMap accepts the null key that _doLogin uses.
	 */
	private final HashMap<String, ReaderApi> mApis;
	private static final int MSG_ID_LOGIN = 1;
	private long mLatestCheckTime = -1l;

	public AccountService(VideoService service) {
		mService = service;
		mApis = new HashMap<String, ReaderApi>();
		// Login work runs on the looper supplied by the service, not on the binder caller's
		// thread.
		mHandler = new ActionHandler(this, mService.getApiLooper());
		mPreferences = mService.getSharedPreferences(
				"AccountService", Context.MODE_PRIVATE);
		// Lets onReceiveEvent retry login when connectivity changes; onDestroy removes this
		// registration.
		mService.registerEventListener(
				EVENT_CONNECTIVITY_CHANGE, this);
	}

	/**
	 * A null session stores nothing and leaves result without an error; any exception from
	 * fetching or logging in is recorded in result and logged.
	 */
	final void _doLogin(Result result) {
		try {
			ReaderApi api = getApi(null);
			SessionResult session = api.fetchSession();
			if (session != null) {
				// Token and expiry go into one edit, committed synchronously before api.login, so
				// isLogined sees the new pair as soon as this returns.
				mPreferences.edit()
						.putString(EXTRA_SESSION, session.token)
						.putLong(EXTRA_EXPIRED_TIME, session.etime).commit();

				api.login(session.token);
			}
		} catch (Exception e) {
			result.setError(e);
			Log.e(LOG_TAG, "LoginFailed", e);
		}

	}

	/**
	 * Returns a one-element list holding a KscUserProvider for the given authority.
	 */
	public static ArrayList<SubProvider<XLProvider>> createProvider(XLProvider parent,
			String auth) {
		ArrayList<SubProvider<XLProvider>> subs = new ArrayList<SubProvider<XLProvider>>(1);
		subs.add(new KscUserProvider(parent, auth));
		return subs;
	}

	public static String[] getDepends() {
		return null;
	}

	/**
	 * Returns null without sending when account is empty; otherwise the intent carries the action
	 * name, the account, the old account only if non-empty, and any extra bundle.
	 */
	private Intent sendEvent(String name, String account, String oldAccount,
			Bundle extra) {
		if (TextUtils.isEmpty(account)) {
			return null;
		}
		Intent event = new Intent(name);
		event.putExtra("account", account);
		if (!TextUtils.isEmpty(oldAccount)) {
			event.putExtra(EXTRA_OLD_ACCOUNT, oldAccount);
		}
		if (extra != null) {
			event.putExtras(extra);
		}
		mService.sendEvent(this, event);
		return event;
	}

	/**
	 * The stored token is read only when an api is first created for an account; an existing
	 * instance gets a new token only through api.login in _doLogin.
	 */
	public ReaderApi getApi(String account) {
		ReaderApi api = mApis.get(account);
		if (api == null) {
			OAuthSession2 session = new OAuthSession2();

			String sessionToken = mPreferences
					.getString(EXTRA_SESSION, null);
			if (!TextUtils.isEmpty(sessionToken)) {
				session.setToken(sessionToken, null);
			}
			api = new ReaderApi(mService, session);
			mApis.put(account, api);
		}
		return api;
	}

	@Override
	public IBinder getBinder() {
		return this;
	}

	/**
	 * For example, with a stored expiry of 1000, time 999 gives true and 1000 gives false; a token
	 * with no expiry defaults to 0 and counts as logged out.
	 */
	@Override
	public boolean isLogined() {
		String session = mPreferences.getString(EXTRA_SESSION, null);
		if (!TextUtils.isEmpty(session)) {
			long etime = mPreferences.getLong(
					EXTRA_EXPIRED_TIME, 0l);
			return System.currentTimeMillis() < etime;
		}
		return false;
	}

	@Override
	public void login(ICallback cb) {
		// Returns at once; the result reaches cb through done() on the handler's looper.
		mHandler.obtainMessage(MSG_ID_LOGIN, cb).sendToTarget();
	}

	@Override
	public long needKeepService() {
		return 0;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mService.unregisterEventListener(
				EVENT_CONNECTIVITY_CHANGE, this);
		// kill() unregisters every callback and leaves the list unusable, so the field is cleared.
		if (mExpiredListeners != null) {
			mExpiredListeners.kill();
			mExpiredListeners = null;
		}
		if (mAccountListeners != null) {
			mAccountListeners.kill();
			mAccountListeners = null;
		}
	}

	@Override
	public void onEventSent(Intent intent) {
	}

	@Override
	public void onReceiveAction(Intent intent) {
	}

	@Override
	public void onReceiveEvent(IKscService srv, Intent intent) {
		if (TextUtils.equals(EVENT_CONNECTIVITY_CHANGE,
				intent.getAction())) {
			if (!isLogined()) {
				// A null obj means nobody is told the outcome of this retry.
				mHandler.obtainMessage(MSG_ID_LOGIN, null).sendToTarget();
			}
		}
	}

	@Override
	public void onStart() {
		// check login status
		if (!isLogined()) {
			mHandler.obtainMessage(MSG_ID_LOGIN).sendToTarget();
		} 
	}

	/**
	 * Static nested class with an explicit reference to the service rather than an implicit outer
	 * instance.
	 */
	static class ActionHandler extends Handler {
		final AccountService service;

		public ActionHandler(AccountService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is either an ICallback or null.
			case MSG_ID_LOGIN: {
				Result result = new Result();
				service._doLogin(result);
				if (msg.obj != null) {
					ICallback cb = (ICallback) msg.obj;
					try {
						// A RemoteException from the caller is ignored so the handler keeps
						// processing later messages.
						cb.done(result);
					} catch (RemoteException e) {
					}
				}
				break;
			}
			}
		}
	}
}
