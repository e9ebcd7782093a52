/*
 * Reports a click to the TitleBar's listener as onSearchVisibilityChanged(false); nothing happens
 * when no listener is set.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

class TitleBarHideClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    TitleBarHideClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.listener != null) {
            titleBar.listener.onSearchVisibilityChanged(false);
        }
    }

}
