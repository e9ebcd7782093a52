package com.cyvolio.offlinereader.view;

import android.view.View;

/**
 * Passes the clicked view to the TitleBar listener's onRightClick, so the callback can tell which
 * view was tapped.
 */
class TitleBarTitleClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    TitleBarTitleClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.listener != null) {
            titleBar.listener.onRightClick(v);
        }
    }

}
