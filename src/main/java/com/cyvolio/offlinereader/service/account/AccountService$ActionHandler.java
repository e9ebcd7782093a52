package com.cyvolio.offlinereader.service.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

/**
 * Runs login work on the looper given at construction, not on the caller's thread.
 */
class AccountService$ActionHandler extends Handler {
	final AccountService service;

	public AccountService$ActionHandler(AccountService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// what 1 equals MSG_ID_LOGIN. obj is either an ICallback or null.
		case 1: {
			Result result = new Result();
			service._doLogin(result);
			if (msg.obj != null) {
				ICallback cb = (ICallback) msg.obj;
				try {
					// A dead remote callback raises RemoteException, which is ignored. The saved
					// session is kept.
					cb.done(result);
				} catch (RemoteException e) {
				}
			}
			break;
		}
		}
	}
}
