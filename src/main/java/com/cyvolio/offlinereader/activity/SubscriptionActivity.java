/*
 * Hosts a ChannelListFragment under a title bar and saves its favourite channels on both exit
 * paths: the hardware back key (onBackPressed) and the title bar back button
 * (SubscriptionBackCallback). onCreate sets up the title bar first. It then either adds a new
 * fragment or, after a restore, takes the one the fragment manager recreated. Either way
 * subscriptionFragment is set before any back event can use it.
 */
package com.cyvolio.offlinereader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.fragment.ChannelListFragment;
import com.cyvolio.offlinereader.fragment.FavoritesFragment;
import com.cyvolio.offlinereader.view.TitleBar;

public class SubscriptionActivity extends BaseActivity {
    private TitleBar titleBar;
    /**
     * Package-visible so SubscriptionBackCallback can call saveFavorChannels on it.
     */
    ChannelListFragment subscriptionFragment;

    private void addFragment() {
        subscriptionFragment = ChannelListFragment.newInstance();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the add go through even after state has been saved, and
        // accepts that such an add may not survive a restore.
        fragmentManager
                .beginTransaction()
                .add(R.id.subscription_list, subscriptionFragment, FavoritesFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    private void initTitleBar() {
        // 初始化title bar
        titleBar = (TitleBar) findViewById(R.id.subscription_title_bar);
        titleBar.setTitle(R.string.settings_video_subscription);
        // The right button is disabled, so back is the only title bar action that reaches the
        // listener.
        titleBar.setRightEnabled(false);
        titleBar.setListener(new SubscriptionBackCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Channels are saved before the default back handling finishes the activity.
        subscriptionFragment.saveFavorChannels();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, which comes after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        initTitleBar();

        // After a restore, the fragment manager re-adds the fragment itself. Adding it here as
        // well would stack a second copy, so the restored one is taken.
        if (savedInstanceState == null) {
            addFragment();
        } else {
            subscriptionFragment = (ChannelListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.subscription_list);
        }
    }
}
