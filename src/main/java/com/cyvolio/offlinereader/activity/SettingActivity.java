/*
 * Settings screen: an AutoPlayFragment in R.id.layout_fragment under a title bar whose right
 * button is disabled. SettingBackCallback receives the title bar events.
 */
package com.cyvolio.offlinereader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.fragment.AutoPlayFragment;
import com.cyvolio.offlinereader.fragment.FavoritesFragment;
import com.cyvolio.offlinereader.view.TitleBar;

public class SettingActivity extends BaseActivity {

    private AutoPlayFragment settingFragment;
    private TitleBar titleBar;

    private void initFragment() {
        settingFragment = AutoPlayFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        // The tag is FavoritesFragment's simple name, not AutoPlayFragment's, so a lookup by tag
        // must use that name.
        manager.beginTransaction()
                .add(R.id.layout_fragment, settingFragment,
                        FavoritesFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void initTitleBar() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.menu_item_setting);
        titleBar.setRightEnabled(false);
        titleBar.setListener(new SettingBackCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_pager);

        initTitleBar();

        // On restore the fragment manager re-adds the fragment itself, and settingFragment stays
        // null in that case.
        if (savedInstanceState == null) {
            initFragment();
        }
    }
}
