/*
 * Forwards a title bar click to the TitleBar's listener as onBackClick. With no listener set, the
 * click does nothing.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

/**
 * 设置默认title的关闭功能
 */
class TitleBarBackClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    TitleBarBackClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.listener != null) {
            titleBar.listener.onBackClick();
        }
    }
}
