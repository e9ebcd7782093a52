/*
 * Hosts a FavoritesFragment in R.id.layout_fragment under a title bar. The title bar's right
 * button reads edit while isEditing is true and cancel otherwise. FavoritesListCallback receives
 * the title bar events.
 */
package com.cyvolio.offlinereader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.fragment.FavoritesFragment;
import com.cyvolio.offlinereader.view.TitleBar;

public class FavoritesListActivity extends BaseActivity {

    FavoritesFragment favoritesFragment;
    /**
     * Starts true, so the first right-button label is btn_edit. In this class only initTitleBar
     * reads it.
     */
    boolean isEditing = true;
    TitleBar titleBar;

    private void initFragment() {
        favoritesFragment = FavoritesFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .add(R.id.layout_fragment, favoritesFragment,
                        FavoritesFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void initTitleBar() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_favorites);
        titleBar.setRightEnabled(true);
        titleBar.setRightText(isEditing ? R.string.btn_edit : R.string.btn_cancel);
        titleBar.setListener(new FavoritesListCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_pager);

        // On restore, the fragment manager re-adds the fragment itself; favoritesFragment is then
        // the restored one.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            favoritesFragment = (FavoritesFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.layout_fragment);
        }

        initTitleBar();
    }
}
