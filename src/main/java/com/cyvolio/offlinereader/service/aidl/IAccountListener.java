package com.cyvolio.offlinereader.service.aidl;

import android.os.IInterface;

/**
 * Listener for account changes, held in AccountService's RemoteCallbackList.
 */
public interface IAccountListener extends IInterface {
}
