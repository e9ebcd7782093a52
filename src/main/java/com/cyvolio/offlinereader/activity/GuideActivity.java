/*
 * First-run channel picker: a ViewPager of ChannelPagerAdapter pages fed by the channels loader,
 * plus an IndicateView that follows the page. When the adapter reports selected ids, the default
 * channels from the provider are appended and the list is posted as a subscribe task. The task
 * result saves the ids as favorite channels through the channel service. Auto play is switched on
 * when the screen is created.
 */
package com.cyvolio.offlinereader.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.cyvolio.offlinereader.Constant;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.adapter.ChannelPagerAdapter;
import com.cyvolio.offlinereader.listener.ChannelSelectListener;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.ServiceCaller;
import com.cyvolio.offlinereader.view.IndicateView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ChannelSelectListener {

    private static final String TAG = "GuideActivity";
    private IndicateView indicator;
    private ChannelPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private void initViews() {
        viewPager = (ViewPager)findViewById(R.id.guide_channel_pager);
        indicator = (IndicateView)findViewById(R.id.channel_indicator);

    }

    @Override
    public void onTaskResult(int taskId, ServiceCaller caller, Object... params) {
        // Only OPERATION_SUBSCRIBE_CHANNEL is handled. params[0] is expected to be the id list
        // posted by onChannelsSelected, and any other value is ignored.
        switch (taskId) {
            case Constant.OPERATION_SUBSCRIBE_CHANNEL:
                Object param1 = params[0];
                if (null != param1 && param1 instanceof List) {
                    // Unchecked cast; the elements are strings because onChannelsSelected adds
                    // channel_id strings.
                    List<String> subscribeChannels = (List<String>)param1;
                    String[] channelIds = new String[subscribeChannels.size()];
                    subscribeChannels.toArray(channelIds);
                    try {
                        // A RemoteException is printed, and nothing else happens.
                        caller.getChannelService().setFavorChannels(channelIds);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelsSelected(ArrayList<String> channelIds) {
        String where = "is_default" + " = " + 1;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Channel.getContentUri(), null, where, null, null);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Channel channel = new Channel(cursor);
            // The query already filters on is_default = 1; this per-row check repeats that filter.
            if (channel.getBoolean("is_default")) {
                channelIds.add(channel.getString("channel_id"));
            }
        }
        cursor.close();
        postTask(Constant.OPERATION_SUBSCRIBE_CHANNEL, channelIds);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, where the window still accepts
        // features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_guide_activity);

        AppPreferences.setAutoPlay(true);

        initViews();
        pagerAdapter = new ChannelPagerAdapter(this, viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        indicator.setCount(ChannelPagerAdapter.PAGE_COUNT);
        indicator.setSelectedIndex(0);

        viewPager.setOnPageChangeListener(this);
        pagerAdapter.setListener(this);

        // The adapter also acts as the loader callbacks, so channel rows reach it through the
        // loader with id LOADER_ID_CHANNELS.
        getSupportLoaderManager().initLoader(Constant.LOADER_ID_CHANNELS, null, pagerAdapter);
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // The modulo keeps the indicator in range if the pager reports positions past PAGE_COUNT;
        // for example, with a count of 3, position 4 selects index 1.
        indicator.setSelectedIndex(position % ChannelPagerAdapter.PAGE_COUNT);
    }
}
