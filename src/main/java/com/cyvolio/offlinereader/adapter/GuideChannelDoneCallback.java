package com.cyvolio.offlinereader.adapter;

import android.app.ProgressDialog;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;
import com.cyvolio.offlinereader.util.ToastUtil;

/**
 * Binder callback for the guide channel step. It closes the progress dialog; a result without an
 * error then opens the holder's video list, one with an error shows a toast.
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
        progressDialog.dismiss();
        if (result.getError() == null) {
            holder.openVideoList();
        } else {
            ToastUtil.show(holder.pager.context, R.string.ksc_fetch_fail_retry);
        }
    }

}
