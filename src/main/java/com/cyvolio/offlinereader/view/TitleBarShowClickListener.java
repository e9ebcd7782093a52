package com.cyvolio.offlinereader.view;

import android.view.View;

/**
 * Reports a click to the TitleBar's listener as onSearchVisibilityChanged(true); nothing happens
 * when no listener is set.
 */
class TitleBarShowClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    TitleBarShowClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.listener != null) {
            titleBar.listener.onSearchVisibilityChanged(true);
        }
    }

}
