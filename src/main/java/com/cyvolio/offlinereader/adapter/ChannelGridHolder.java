/*
 * Drives the channel-picking grid page. Tapping a grid item toggles that channel's selection and
 * logs a subscribe or unsubscribe event, and the confirm button leads to the video list. Confirm
 * needs at least three selections. Offline it opens the list at once; online, LoginCheckCallback
 * later either opens it or calls performLogin. Everything else is reached through the owning
 * pager's context, listener and channelAdapter.
 */
package com.cyvolio.offlinereader.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.activity.VideoListActivity;
import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.ToastUtil;

class ChannelGridHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

    GridView gridView;
    final ChannelPagerAdapter pager;
    Button confirmButton;
    TextView titleView;

    ChannelGridHolder(ChannelPagerAdapter pagerAdapter)
    {
        this.pager = pagerAdapter;
    }

    /**
     * Hands the login check to LoginCheckCallback once the application's service manager is ready,
     * so the decision is made in that callback rather than here.
     */
    private void ensureLoggedIn()
    {
        ReaderApplication application = ReaderApplication.getInstance();
        ServiceManager.Callback listener = new LoginCheckCallback(this);
        application.getServiceManager().callAfterReady(listener);
    }

    /**
     * Shows a progress dialog, then starts the remote login; GuideChannelDoneCallback receives
     * this holder and the dialog.
     */
    final void performLogin(IAccountService service)
            throws RemoteException
    {
        ProgressDialog dialog = new ProgressDialog(pager.context);
        dialog.setMessage(pager.context.getString(R.string.logging_in));
        dialog.show();
        service.login(new GuideChannelDoneCallback(this, dialog));
    }

    /**
     * Reports the selected channel ids to the pager's listener before starting VideoListActivity.
     * When the context is an Activity it is finished, so the picker is not returned to.
     */
    final void openVideoList()
    {
        pager.listener.onChannelsSelected(pager.channelAdapter.getSelectedIds());
        Intent intent = new Intent(pager.context, VideoListActivity.class);
        pager.context.startActivity(intent);
        if (pager.context instanceof Activity)
        {
            ((Activity) pager.context).finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.confirm_button:
                // With fewer than three selections, for example two, a toast is shown and nothing
                // else happens.
                if (pager.channelAdapter.getSelectedIds().size() < 3)
                {
                    ToastUtil.show(pager.context, R.string.channel_min_subscribe_easy);
                    return;
                }
                // When offline, login is skipped and the video list opens directly with the
                // current selection.
                if (!cn.sybedor.android.utils.NetworkUtils.isConnected(pager.context))
                {
                    openVideoList();
                    return;
                }
                ensureLoggedIn();
            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ChannelSelectCursorAdapter adapter = (ChannelSelectCursorAdapter) parent.getAdapter();
        Cursor cursor = (Cursor) adapter.getItem(position);
        Channel channel = new Channel(cursor);
        // Comparing the selection size before and after the toggle tells whether the tap added or
        // removed the channel; for example, 3 then 4 means subscribed.
        int numBefore = adapter.getSelectedIds().size();
        adapter.toggleSelection(channel.getString("channel_id"));
        int numAfter = adapter.getSelectedIds().size();
        if (numAfter > numBefore)
        {
            MobclickAgent.onEvent(pager.context, "channel_sub", channel.getString("channel_id"));
        } else
        {
            MobclickAgent.onEvent(pager.context, "channel_unsub", channel.getString("channel_id"));
        }
    }
}
