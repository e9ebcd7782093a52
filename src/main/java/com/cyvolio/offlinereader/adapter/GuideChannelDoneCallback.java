package com.cyvolio.offlinereader.adapter;

import android.app.ProgressDialog;

import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

/**
 * Binder callback for the guide channel step. Only a result without an error closes the progress
 * dialog and then opens the holder's video list.
 */
class GuideChannelDoneCallback extends ICallback.Stub {

    private final ProgressDialog progressDialog;

    final ChannelGridHolder holder;

    GuideChannelDoneCallback(final ChannelGridHolder holder, final ProgressDialog progressDialog) {
        this.holder = holder;
        this.progressDialog = progressDialog;
    }

    @Override
    public void done(Result result) {
        if (result.getError() == null) {
            progressDialog.dismiss();
            holder.openVideoList();
        }
    }

}
